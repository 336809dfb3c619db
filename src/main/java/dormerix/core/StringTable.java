package dormerix.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The texts of every language, read on first use from the resource /strings_N.txt, one
 * key=text pair a line.
 */
public final class StringTable
{
    /**
     * There is one slot per language index; only index 0 fits here.
     */
    private Hashtable[] tables = new Hashtable[1];

    /**
     * Returns the text of the key in the language, or the key itself when the table lacks it.
     */
    public final String get(int aLanguage, String aKey)
    {
        // Each language is read on its first lookup. A failed read leaves an empty table, so every
        // key comes back as itself.
        if (tables[aLanguage] == null)
        {
            tables[aLanguage] = read("/strings_" + aLanguage + ".txt");
        }

        String text = (String) tables[aLanguage].get(aKey);

        return text != null ? text : aKey;
    }

    private Hashtable read(String aPath)
    {
        Hashtable table = new Hashtable();
        StringBuffer line = new StringBuffer();

        try
        {
            InputStream stream = getClass().getResourceAsStream(aPath);
            // Decoded as UTF-8 so accented texts read the same on every handset.
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int c;

            do
            {
                c = reader.read();

                // End of input closes the last line too, so a file without a final newline keeps
                // its last pair.
                if (c == '\n' || c == -1)
                {
                    // trim drops a trailing '\r' from CRLF files and spaces at the ends of the
                    // line, but not those around '='.
                    String pair = line.toString().trim();
                    int separator = pair.indexOf('=');

                    // Lines with no '=' or a leading '=' are skipped. The text may itself hold
                    // '=', since only the first one splits. A repeated key keeps its last text.
                    if (separator > 0)
                    {
                        table.put(pair.substring(0, separator), pair.substring(separator + 1));
                    }
                    line.setLength(0);
                }
                else
                {
                    line.append((char) c);
                }
            }
            while (c != -1);

            reader.close();
        }
        catch (IOException e)
        {
            System.out.println("StringTable: cannot read " + aPath);
        }

        return table;
    }
}
