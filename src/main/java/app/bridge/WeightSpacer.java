/*
 * Keeps a filler view at the end of a KonyBoxLayout that takes whatever share of weight the other
 * children leave unused.
 */
package app.bridge;

import android.view.View;
import android.widget.LinearLayout;

import com.solvavo.api.ui.KonyBoxLayout;

public class WeightSpacer {
  private KonyBoxLayout layout;
  private View spacerView;
  
  public WeightSpacer(KonyBoxLayout layout) {
    this.layout = layout;
  }
  
  // Fills the weight left over by the children (when it sums to between 0 and 1) with a spacer view.
  public void updateWeightSpacer() {
    int childCount = this.layout.getChildCount();
    float totalWeight = 0;
    for(int i = 0; i < childCount; i++) {
      // The spacer's own weight is skipped so repeated calls sum only the real children. Each
      // child must carry LinearLayout.LayoutParams or the cast throws.
      if(this.spacerView != this.layout.getChildAt(i)) {
        totalWeight += ((LinearLayout.LayoutParams)this.layout.getChildAt(i).getLayoutParams()).weight;
      }
    }
    // Totals of 0, of 1 or more, and NaN remove the spacer.
    if(!(totalWeight > 0 && totalWeight < 1)) {
      if(this.spacerView != null) {
        this.layout.removeView(this.spacerView);
      }
      this.spacerView = null;
      return;
    }
    if(this.spacerView == null) {
      this.spacerView = new View(this.layout.getContext());
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
    // For example, children weighted 0.3 and 0.4 sum to 0.7, so the spacer gets 0.3.
    params.weight = 1 - totalWeight;
    if(this.spacerView != null) {
      // Removing before adding moves the spacer to the last position with the new params.
      this.layout.removeView(this.spacerView);
      this.layout.addView(this.spacerView, params);
      return;
    }
  }
}
