/*
 * Checks that choosing Exit from the menu ends the MIDlet, measured by its MIDlet context
 * disappearing. It needs a JVM of its own because the MIDlet cannot be started again afterwards.
 */
package ralriLia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it runs in a JVM of its own. */
public class ExitTest {

    @Test
    public void exitFromTheMenuEndsTheGame() throws Exception {
        Host.start();
        assertNotNull(MIDletBridge.getMIDletContext(Host.midlet));
        Host.midlet.showMenu();
        // Waiting for null lets the menu, which is not the canvas, become current before it is
        // cast.
        Host.waitFor(null);
        List menu = (List) Host.current();
        // Index 2 is Exit in the menu's entry order.
        menu.setSelectedIndex(2, true);
        Host.midlet.commandAction(List.SELECT_COMMAND, menu);
        assertNull(MIDletBridge.getMIDletContext(Host.midlet));
    }
}
