/*
 * Checks that ResourcesHelper, once created from the application, is the shared instance, reads
 * the host's strings by a dotted R.string id, and is cleared again by destory.
 */
package com.mellario.appui.naruto.v1002.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesHelperTest {
    @Test
    public void readsTheHostsStringsByDottedId() {
        ResourcesHelper helper = ResourcesHelper.CreateResourcesHelper(RuntimeEnvironment.getApplication());
        assertSame(helper, ResourcesHelper.getInstance());
        assertEquals("Naruto host", helper.getStringByResId("R.string.host_name"));
        // getResourcesID gives 0 for a name without the leading R. prefix.
        assertEquals(0, helper.getResourcesID("string.host_name"));

        ResourcesHelper.destory();
        assertNull(ResourcesHelper.getInstance());
    }
}
