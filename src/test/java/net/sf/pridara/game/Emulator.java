package net.sf.pridara.game;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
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
    /**
     * The running MIDlet's display, and the thread that runs its events.
     */
    private static Display screen;
    private static Thread events;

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
        screen = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        events = null;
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
     * Waits until the events sent so far have been handled, and those that they sent in turn: the
     * game acts on a command in an event of its own, which may show a screen in one more.
     */
    public static void sync()
    {
        for (int round = 0; round < 2; round++)
        {
            final CountDownLatch done = new CountDownLatch(1);
            screen.callSerially(new Runnable()
            {
                public void run()
                {
                    events = Thread.currentThread();
                    done.countDown();
                }
            });
            try
            {
                // an Exit ends the MIDlet's event thread, which drops what was queued after it
                while (!done.await(20, TimeUnit.MILLISECONDS) && (events == null || events.isAlive()))
                    continue;
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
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
     * Chooses a command from the Menu as the emulator's window has it: a List on the display, whose
     * Select queues the return to the board and then hands on the command at once.
     */
    public static void menu(final Command c)
    {
        final Displayable board = current();
        display().setCurrent(new List("Menu", List.IMPLICIT));
        sync();
        screen.callSerially(new Runnable()
        {
            public void run()
            {
                display().setCurrent(board);
                display().commandAction(c, board);
            }
        });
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
