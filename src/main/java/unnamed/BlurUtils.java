/*
 * Renders a view into a bitmap, shrinks it to a tenth of its size, and blurs that small copy with
 * the RenderScript intrinsic Gaussian blur. It returns the small blurred bitmap, not one at the
 * view's size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public final class BlurUtils {
	public static Bitmap blurView(View v) {
		// The bottom 50 pixels of the view are left out, because drawing starts at the top. The
		// view must be laid out and taller than 50 pixels, or createBitmap throws.
		Bitmap vBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight() - 50, Bitmap.Config.ARGB_8888);
		Canvas vCanvas = new Canvas(vBitmap);
		v.draw(vCanvas);
		
		Context ctx = v.getContext();
		float scaleFactor = 0.10f; // Effecte je dick der Blur is.
		float radius = 8.5f; // Je grösser de radius desto intensiver de Blur Effect
		
		// For example, 1080 x 1870 becomes 108 x 187. A radius of 8.5 on this small copy blurs far
		// more strongly, relative to the content, than the same radius at full size.
		Bitmap vBitmapScaled = Bitmap.createScaledBitmap(vBitmap, Math.round(vBitmap.getWidth() * scaleFactor), Math.round(vBitmap.getHeight() * scaleFactor), false);
		// A separate output bitmap gives the blur a distinct destination allocation.
		Bitmap vBitmapOutput = Bitmap.createBitmap(vBitmapScaled);
		
		RenderScript rs = RenderScript.create(ctx);
		
		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		
		Allocation inAlloc = Allocation.createFromBitmap(rs, vBitmapScaled);
		Allocation outAlloc = Allocation.createFromBitmap(rs, vBitmapOutput);
		script.setRadius(radius);
		script.setInput(inAlloc);
		script.forEach(outAlloc);
		outAlloc.copyTo(vBitmapOutput);
		// The allocations, the script and the RenderScript context hold native resources, so they
		// are freed on each call.
		inAlloc.destroy();
		outAlloc.destroy();
		script.destroy();
		rs.destroy();
		
		return vBitmapOutput;
	}
}
