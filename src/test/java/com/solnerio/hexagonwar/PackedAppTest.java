/*
 * Runs the aapt tool on the packed archive target/app.ap_ and checks its output: the manifest must
 * declare the C2D_MESSAGE permission, and every id in the nested R classes must appear in the
 * resource table under its type and name. Both tests go through dump, which fails on a nonzero
 * exit.
 */
package com.solnerio.hexagonwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class PackedAppTest {

    private static String dump(String what) throws Exception {
        Process aapt = new ProcessBuilder("aapt", "dump", what, "target/app.ap_").redirectErrorStream(true).start();
        String out = new String(aapt.getInputStream().readAllBytes());
        // Output is read before waitFor so a full pipe can't stall aapt, and the merged stderr
        // becomes the failure message.
        assertEquals(out, 0, aapt.waitFor());
        return out;
    }

    @Test
    public void manifestDeclaresC2dMessage() throws Exception {
        assertTrue(dump("permissions").contains("permission: " + Manifest.permission.C2D_MESSAGE + "\n"));
    }

    @Test
    public void everyIdInRIsPackedUnderItsTypeAndName() throws Exception {
        String resources = dump("resources");
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // A field app_name in R.string holding 0x7f040000 gives "0x7f040000
                // com.solnerio.hexagonwar:string/app_name:".
                String line = String.format("0x%08x com.solnerio.hexagonwar:%s/%s:",
                        field.getInt(null), type.getSimpleName(), field.getName());
                assertTrue(line, resources.contains(line));
            }
        }
    }
}
