/*
 * Checks the config classes' JSON round trip and their cache file names. readBack serializes a
 * config, rebuilds it through getInstanceFromJson and demands the same class, JSON and file name,
 * so each subclass must write enough to be restored as itself. The other tests change one field at
 * a time and expect the file name to change, expect null for malformed or unknown JSON, and check
 * that making a config a bubble forces the home-screen placement.
 */
package fenrelia.icongenerator.config;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Icon configs, written to JSON and read back as the launcher's icon cache does. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    static AbstractConfig readBack(AbstractConfig config) {
        AbstractConfig copy = AbstractConfig.getInstanceFromJson(config.serialize());
        assertSame(config.getClass(), copy.getClass());
        assertEquals(config.serialize(), copy.serialize());
        assertEquals(config.fileName(), copy.fileName());
        return copy;
    }

    @Test
    public void eachConfigReadsBackAsItsOwnType() {
        // A fractional size of 96.5 and non-default placement and layout must all survive the
        // round trip exactly.
        AppConfig app = (AppConfig) readBack(new AppConfig("com.example", "com.example.Main", 10, 96.5f,
                AbstractConfig.Placement.DRAWER, AbstractConfig.Layout.HONEYCOMB));
        assertEquals("com.example.Main", app.getActivityName());
        assertEquals(96.5f, app.getSize(), 0);
        assertEquals(AbstractConfig.Layout.HONEYCOMB, app.getLayout());
        CategoryConfig category = (CategoryConfig) readBack(new CategoryConfig("Games", 0, 48));
        assertEquals("Games", category.getCategoryName());
        ShortcutConfig shortcut = (ShortcutConfig) readBack(new ShortcutConfig(3, "#Intent;end", 0, 48));
        assertEquals(3, shortcut.getAction());
        assertEquals("#Intent;end", shortcut.getIntent());
    }

    @Test
    public void fileNameChangesWithEveryField() {
        AppConfig app = new AppConfig("com.example", "com.example.Main", 0, 96);
        String name = app.fileName();
        app.setActivityName("com.example.Other");
        // Java evaluates the old name before the assignment, so each assertion compares the new
        // file name with the previous one and then keeps the new one for the next step.
        assertNotEquals(name, name = app.fileName());
        app.setSize(48);
        assertNotEquals(name, name = app.fileName());
        app.setBubble();
        assertNotEquals(name, app.fileName());
        CategoryConfig category = new CategoryConfig("Games", 0, 48);
        assertNotEquals(category.fileName(), new CategoryConfig("Tools", 0, 48).fileName());
        ShortcutConfig shortcut = new ShortcutConfig(1, "a", 0, 48);
        // For shortcuts the input file name must depend on the action, here 1 against 2.
        assertNotEquals(shortcut.getInputFileName(), new ShortcutConfig(2, "a", 0, 48).getInputFileName());
    }

    @Test
    public void badJsonOrUnknownModelGivesNull() {
        assertNull(AbstractConfig.getInstanceFromJson("{not json"));
        // Well-formed JSON whose modelName matches no config class also yields null.
        assertNull(AbstractConfig.getInstanceFromJson("{\"modelName\":\"IconConfig\"}"));
    }

    @Test
    public void bubbleForcesTheHomeScreen() {
        CategoryConfig config = new CategoryConfig("Games", 0, 48);
        config.setPlacement(AbstractConfig.Placement.DRAWER);
        config.setBubble();
        assertTrue(config.isBubble());
        assertEquals(AbstractConfig.Placement.HOMESCREEN, config.getPlacement());
    }
}
