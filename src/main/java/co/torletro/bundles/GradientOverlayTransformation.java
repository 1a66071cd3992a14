/*
 * Picasso transformation that darkens the lower part of a bitmap with a vertical gradient drawn
 * onto it, returning that bitmap or a mutable copy.
 */
package co.torletro.bundles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class GradientOverlayTransformation
   implements Transformation
{
   @Override
   public Bitmap transform(Bitmap source)
   {
      // Canvas can only draw into a mutable bitmap. When a copy is made, the source is recycled,
      // as Picasso requires when a different bitmap is returned.
      if(!source.isMutable())
      {
         Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
         source.recycle();
         source = copy;
      }

      Canvas canvas = new Canvas(source);
      // For a bitmap 1000 px tall, the gradient and the rectangle both span y 300 to 1000 and
      // start fully transparent.
      LinearGradient gradient = new LinearGradient(0, source.getHeight() * .3f, 0, source.getHeight(), 0x00000000, 0x7F042033, Shader.TileMode.CLAMP);
      Paint paint = new Paint();
      paint.setShader(gradient);
      canvas.drawRect(0, source.getHeight() * .3f, source.getWidth(), source.getHeight(), paint);

      return source;
   }

   @Override
   public String key()
   {
      return "cover-gradient";
   }
}
