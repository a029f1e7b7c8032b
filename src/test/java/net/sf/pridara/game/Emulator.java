package net.sf.pridara.game;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import net.sf.pridara.midlet.game.PersistentBoardGameMidlet;
import unnamed.BoardCanvas;

/**
 * Starts a game MIDlet in MicroEmulator's headless mode and works it as a user would: keys, taps
 * and commands go through the emulator's display.
 */
public final class Emulator
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    private static final File HOME;

    static
    {
        try
        {
            HOME = Files.createTempDirectory("midp-home").toFile();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        System.setProperty("user.home", HOME.getPath());
    }

    /**
     * Ends the running game (it saves), forgets every saved game, then starts the MIDlet.
     */
    public static PersistentBoardGameMidlet fresh(Class midlet)
    {
        if (MIDletBridge.getCurrentMIDlet() instanceof PersistentBoardGameMidlet)
            command(game().exitCommand);
        File[] suites = new File(HOME, ".microemulator").listFiles();
        for (int i = 0; suites != null && i < suites.length; i++)
            for (File f : suites[i].listFiles())
                f.delete();
        return start(midlet);
    }

    /**
     * Starts the MIDlet as the emulator does; a running one is ended first.
     */
    public static PersistentBoardGameMidlet start(Class midlet)
    {
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", midlet.getName()});
        for (int i = 0; i < 100 && !(current() instanceof BoardCanvas); i++)
            sleep(20);
        return game();
    }

    public static PersistentBoardGameMidlet game()
    {
        return (PersistentBoardGameMidlet) MIDletBridge.getCurrentMIDlet();
    }

    public static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Waits until the events sent so far have been handled.
     */
    public static void sync()
    {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable()
        {
            public void run()
            {
                done.countDown();
            }
        });
        try
        {
            done.await();
        }
        catch (InterruptedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static Displayable current()
    {
        sync();
        return display().getCurrent();
    }

    public static void keys(int... codes)
    {
        for (int code : codes)
        {
            display().keyPressed(code);
            display().keyReleased(code);
        }
        sync();
    }

    public static void tap(int row, int col)
    {
        BoardCanvas b = game().getCanvas();
        int x = b.originX + col * (b.cellWidth + b.gridGap) + b.cellWidth / 2;
        int y = b.originY + row * (b.cellHeight + b.gridGap) + b.cellHeight / 2;
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        sync();
    }

    public static void command(Command c)
    {
        display().commandAction(c, current());
        sync();
    }

    /**
     * The title and text of the alert on screen, as "title: text", or null without one.
     */
    public static String alert()
    {
        Displayable d = current();
        return d instanceof Alert ? d.getTitle() + ": " + ((Alert) d).getString() : null;
    }

    /**
     * Closes the alert on screen.
     */
    public static void dismiss()
    {
        command(Alert.DISMISS_COMMAND);
    }

    /**
     * The text of the form on screen, its items joined.
     */
    public static String formText()
    {
        Form f = (Form) current();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < f.size(); i++)
            s.append(((StringItem) f.get(i)).getText());
        return s.toString();
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
