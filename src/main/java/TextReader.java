/*
 * Reads a bundled resource of two-byte characters into a String via CharReader, loaded through the
 * midlet's class, and returns it without its first character.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TextReader
{
  private AppContext owner = null;
  
  public TextReader(AppContext owner)
  {
    this.owner = owner;
  }
  
  public final String read(String path)
  {
    String text = "";
    try
    {
      InputStream stream = this.owner.getMidlet().getClass().getResourceAsStream(path);
      StringBuffer buffer = new StringBuffer();
      DataInputStream dataStream = new DataInputStream(stream);
      CharReader reader = new CharReader(dataStream);
      // two bytes per character
      int length = dataStream.available() / 2;
      // The buffer is sized first so readChars can fill exactly length characters.
      buffer.setLength(length);
      reader.readChars(buffer, length);
      text = buffer.toString();
      stream.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Drops the first character read.
    return text.substring(1);
  }
}
