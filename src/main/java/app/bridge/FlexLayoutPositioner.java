/*
 * Places a child view inside a flex container by writing pixel positions into its layout params
 * frame, with each side value converted against the container's width or height. The horizontal
 * and vertical passes set the frame, and layoutFlexFrame then copies the results into flexFrame.
 * applyMeasuredHeight stacks views upward from the container's measured bottom, using the previous
 * view's frame as its anchor.
 */
package app.bridge;

import android.view.View;

import com.solvavo.api.ui.flex.KonyFlexLayout;

public class FlexLayoutPositioner extends FlexLayoutBase {
   @Override
   public void layoutHorizontal(FlexSize container, View view, KonyFlexLayout.LayoutParams params, View previousView, long conversionContext) {
      if (params.centerX != KonyFlexLayout.NOT_SET) {
         params.frame.x = (int)(KonyFlexLayout.UnitConverter.toPixels(params.centerX, conversionContext, container.getFlexWidth()) - params.frame.width / 2);
      } else if (params.left != KonyFlexLayout.NOT_SET) {
         params.frame.x = (int)KonyFlexLayout.UnitConverter.toPixels(params.left, conversionContext, container.getFlexWidth());
      } else if (params.right != KonyFlexLayout.NOT_SET) {
         // Right is measured from the container's right edge: width 300, right 10px and frame
         // width 50 give x = 300 - 10 - 50 = 240.
         params.frame.x = (int)(container.getFlexWidth() - KonyFlexLayout.UnitConverter.toPixels(params.right, conversionContext, container.getFlexWidth()) - params.frame.width);
      }

   }

   @Override
   public void layoutVertical(FlexSize container, View view, KonyFlexLayout.LayoutParams params, View previousView, long conversionContext) {
      if (params.centerY != KonyFlexLayout.NOT_SET) {
         params.frame.top = (int)(KonyFlexLayout.UnitConverter.toPixels(params.centerY, conversionContext, container.getFlexHeight()) - params.frame.height / 2);
      } else if (params.top != KonyFlexLayout.NOT_SET) {
         params.frame.top = (int)KonyFlexLayout.UnitConverter.toPixels(params.top, conversionContext, container.getFlexHeight());
      }

      // Bottom is only stored as a margin here; the next view's pass and applyMeasuredHeight add
      // it as spacing.
      if (params.bottom != KonyFlexLayout.NOT_SET) {
         params.frame.bottom = (int)KonyFlexLayout.UnitConverter.toPixels(params.bottom, conversionContext, container.getFlexHeight());
      }

      // frame.y is added to, not assigned, so the value it holds before the call carries into the
      // result.
      if (previousView != null) {
         KonyFlexLayout.LayoutParams previousParams = (KonyFlexLayout.LayoutParams)previousView.getLayoutParams();
         if (previousParams != null && previousParams.frame != null) {
            // Stacks below the previous view: previous y 40, height 30 and bottom 5, plus this top
            // of 10, give y = 0 + 75 + 10 = 85 when y starts at 0.
            params.frame.y += previousParams.frame.y + previousParams.frame.height + previousParams.frame.bottom;
         }

         params.frame.y += params.frame.top;
      } else {
         params.frame.y += params.frame.top;
      }

   }

   @Override
   public void layoutFlexFrame(FlexSize container, View view, KonyFlexLayout.LayoutParams params, View previousView, long conversionContext) {
      super.layoutFlexFrame(container, view, params, previousView, conversionContext);
      if (params.flexFrame != null) {
         params.flexFrame.left = params.frame.x;
         params.flexFrame.top = params.frame.top;
         // Right is derived from the computed x: 300 - (240 + 50) = 10, which matches the
         // horizontal example.
         params.flexFrame.right = container.getFlexWidth() - (params.frame.x + params.frame.width);
         params.flexFrame.bottom = params.frame.bottom;
         params.flexFrame.centerX = params.frame.x + params.frame.width / 2;
         params.flexFrame.centerY = params.frame.top + params.frame.height / 2;
      }

   }

   @Override
   public void applyMeasuredHeight(FlexSize container, View view, KonyFlexLayout.LayoutParams params, View previousView, long conversionContext) {
      if (previousView != null) {
         KonyFlexLayout.LayoutParams previousParams = (KonyFlexLayout.LayoutParams)previousView.getLayoutParams();
         if (previousParams != null && previousParams.frame != null) {
            // Starts from the top of the previous view's margin box: previous y 420 with top 10
            // gives 410, and then subtracting height 50 and bottom 5 gives 355.
            params.frame.y = previousParams.frame.y - previousParams.frame.top;
         }

         params.frame.y -= params.frame.height + params.frame.bottom;
      } else {
         // Without a previous view the view sits on the measured bottom: height 500, frame height
         // 60 and bottom 20 give y = 420.
         params.frame.y = container.getFlexMeasuredHeight() - (params.frame.height + params.frame.bottom);
      }

   }
}
