/*
 * Stand-in for the device's RenderScript blur, which ImageUtils.blurBitmap uses: Robolectric only
 * fakes RenderScript, so this Robolectric shadow blurs the input allocation's pixels for real,
 * with a box blur of the set radius. Registered in robolectric.properties.
 */
package com.soltevia.motionblur.shadows;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import com.soltevia.motionblur.blureffects.BitmapCompositor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    private float radius = 5;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        // Any radius is kept; RenderScript throws outside 0 < r <= 25.
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        ShadowAllocation in = Shadow.extract(input);
        ShadowAllocation out = Shadow.extract(aout);
        out.bitmap = BitmapCompositor.applyBlur(in.bitmap, 1, Math.round(radius));
    }
}
