/*
 * Checks what a fresh ApkSharedPreferences returns before anything is saved: flags are off except
 * first-open, service name and coordinates default to empty strings, and user name and password
 * default to null, so callers must handle both empty and null.
 */
package com.nd.hbr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.stub.host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ApkSharedPreferencesTest {

    @Test
    public void freshInstallDefaults() {
        ApkSharedPreferences p = new ApkSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(p.getIsfirstOpen());
        assertEquals("", p.getNotificationService());
        assertEquals("", p.getLatitude());
        assertEquals("", p.getLongitude());
        assertFalse(p.getsAutoLogin());
        assertFalse(p.getsRemerberUserName());
        assertNull(p.getUserName());
        assertNull(p.getPwd());
        assertTrue(p.getSearchHis().isEmpty());
        assertFalse(p.getIsPassVersionUpdate());
    }
}
