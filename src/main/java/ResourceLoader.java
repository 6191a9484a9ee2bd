/**
 * ResourceLoader - Created once in tanksMidlet.startApp and kept in GameData.resourceLoader.
 */
public final class ResourceLoader {

    public ResourceLoader() {
        // No caller uses a member; the resources are loaded by GameData.initResources().
    }
}
