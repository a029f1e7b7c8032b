/*
 * Turns key releases into picks on a three by three grid. The number keys 1 to 9 and the letter
 * block q w e / a s d / z x c map row by row to cells, and each pick selects the square and then
 * activates it. Any other key goes to BoardCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import net.sf.pridara.midlet.AbstractMidlet;

public abstract class KeypadScreen extends BoardCanvas
{
    /**
     * Passes 3 and 3 to BoardCanvas along with keypadOnly; keyReleased only ever selects rows and
     * columns 0 to 2.
     */
    public KeypadScreen(final AbstractMidlet mid,boolean keypadOnly)
    {
        super(mid,3,3,keypadOnly);
    }
    @Override
    public void keyReleased(int keyCode){

        int r = -1,c = -1;
        // Example: KEY_NUM6, 'd' or 'D' all give row 1, column 2.
        switch (keyCode)
        {
        case Canvas.KEY_NUM1:
        case 'q':
        case 'Q':
                r = 0;
                c = 0;
                break;
        case Canvas.KEY_NUM2:
        case 'w':
        case 'W':
                r = 0;
                c = 1;
                break;
        case Canvas.KEY_NUM3:
        case 'e':
        case 'E':
                r = 0;
                c = 2;
                break;
        case Canvas.KEY_NUM4:
        case 'a':
        case 'A':
                r = 1;
                c = 0;
                break;
        case Canvas.KEY_NUM5:
        case 's':
        case 'S':
                r = 1;
                c = 1;
                break;
        case Canvas.KEY_NUM6:
        case 'd':
        case 'D':
                r = 1;
                c = 2;
                break;
        case Canvas.KEY_NUM7:
        case 'z':
        case 'Z':
                r = 2;
                c = 0;
                break;
        case Canvas.KEY_NUM8:
        case 'x':
        case 'X':
                r = 2;
                c = 1;
                break;
        case Canvas.KEY_NUM9:
        case 'c':
        case 'C':
                r = 2;
                c = 2;
                break;
        // r and c stay -1 here, so no square is selected.
        default:
                super.keyReleased(keyCode);
        }
        // Only the nine mapped keys get this far: the square is selected first, then activated.
        if (r >= 0 && c >= 0){
                selectSquare(r,c);
                activateSelection(false);
        }
        
    }
}
