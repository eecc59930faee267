/*
 * Round-trips string, int, boolean and map values through the app's SharedPreferencesService, then
 * checks what each getter returns once a key is removed or everything is cleared: "" for strings,
 * -1 for ints, false for booleans and null for get.
 */
package com.tallebex.radiolider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallebex.radiolider.application.RadioApp;
import com.tallebex.radiolider.application.SharedPreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesServiceTest {

    @Test
    public void savesGetsRemovesAndClears() {
        SharedPreferencesService prefs = RadioApp.getInstance().getSharedPreferencesService();
        prefs.save("nombre", "Lider");
        prefs.save("volumen", 7);
        prefs.save("aviso", true);
        prefs.save("mapa", Collections.singletonMap("dia", "lunes"));
        assertEquals("Lider", prefs.getString("nombre"));
        assertEquals(7, prefs.getInt("volumen"));
        assertTrue(prefs.getBoolean("aviso"));
        // The map is read back by class, so the saved pair must survive the round trip as a Map
        // entry.
        assertEquals("lunes", prefs.get("mapa", Map.class).get("dia"));

        prefs.remove("nombre");
        assertEquals("", prefs.getString("nombre"));
        assertNull(prefs.get("nombre", Map.class));
        prefs.clear();
        assertEquals(-1, prefs.getInt("volumen"));
        assertFalse(prefs.getBoolean("aviso"));
        assertNull(prefs.get("mapa", Map.class));
    }
}
