/**
 * Blast - the thing that sets off a bonus creature (Creature.interact): it is activated once.
 */
public class Blast {

    public boolean active = false;

    public void activate() {
        active = true;
    }
}
