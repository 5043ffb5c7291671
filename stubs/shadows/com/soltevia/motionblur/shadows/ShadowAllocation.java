/*
 * Stand-in for the device's RenderScript allocations, which ImageUtils.blurBitmap uses: Robolectric
 * only fakes RenderScript, so this Robolectric shadow keeps the pixels an allocation holds, for
 * ShadowScriptIntrinsicBlur to blur and copyTo to copy out. Registered in robolectric.properties.
 */
package com.soltevia.motionblur.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(Allocation.class)
public class ShadowAllocation {

    Bitmap bitmap;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, b, mips, usage);
        ((ShadowAllocation) Shadow.extract(allocation)).bitmap = b;
        return allocation;
    }

    /** Writes the allocation's pixels into b, as the device does, even where b is immutable. */
    @Implementation
    protected void copyTo(Bitmap b) {
        // No size or format check, unlike RenderScript's copyTo, which throws when b does not
        // match.
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        pixels.rewind();
        b.copyPixelsFromBuffer(pixels);
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage);
    }
}
