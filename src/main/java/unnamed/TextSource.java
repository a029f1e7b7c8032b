/*
 * Produces text lazily: getText creates a buffer and has buildText fill it on first use, then
 * returns that same buffer on every later call while text is non-null. Subclasses supply the
 * content by overriding buildText. collapseLineBreaks is a separate helper that rewrites a buffer
 * in place, folding single line breaks into spaces while keeping double ones.
 */
package unnamed;

public abstract class TextSource
{
    public StringBuffer text;

    public final StringBuffer getText() {
        if (this.text == null) {
            this.text = new StringBuffer();
            buildText(this.text);
        }
        return this.text;
    }

    /**
     * The default adds nothing, so getText then yields an empty buffer.
     */
    public void buildText(StringBuffer b) {
    }

    /**
     * Example: "a \r\nb\n\nc" becomes "a\nb\n\nc" after the first pass and "a b\n\nc" after the
     * second.
     */
    public static void collapseLineBreaks(StringBuffer buf)
    {
        // Stops one character early so charAt(i + 1) stays in range. After a deletion, i-- rechecks
        // the same index.
        for (int i = 0,e = buf.length() - 1; i < e; i++)
        {
            final char c = buf.charAt(i),d = buf.charAt(i + 1);
            switch (c)
            {
                case ' ':
                    switch (d)
                    {
                        case '\r':
                        case '\n':
                            buf.deleteCharAt(i--);
                            e--;
                            break;
                    }
                    break;
                case '\r':				
                    if (d == '\n')
                    {
                        buf.deleteCharAt(i--);
                        e--;
                    }
                    else
                        buf.setCharAt(i,'\n');
                    break;
            }
        }
        for (int i = 0,e = buf.length() - 1; i < e; i++)
        {
            final char c = buf.charAt(i),d = buf.charAt(i + 1);
            switch (c)
            {
                case '\n' :
                    if (d == '\n')
                        i++;
                    else
                        buf.setCharAt(i,' ');
                    break;
                case '\t':
                    if (d == '\n')
                    {
                        buf.deleteCharAt(i--);
                        e--;
                    }
                    break;
            }
        }            
    }
}
