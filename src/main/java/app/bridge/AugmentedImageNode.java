/*
 * Places a flat image over an ARCore augmented image once it is detected. The constructor starts
 * an asynchronous ViewRenderable build around an ImageView. When the build completes, the callback
 * loads the picture into that view, stores the renderable in a static field and calls layoutNode.
 * layoutNode anchors this node at the image centre, adds a child node rotated to lie on the image,
 * and sizes the view from the image's physical extent and the configured scale. Nothing is shown
 * until the build completes.
 */
package app.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.google.ar.core.AugmentedImage;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.solvavo.android.KonyMain;

/**
 * Anchor node that shows the configured image over a detected augmented image, sized to the image's extent.
 */
public class AugmentedImageNode extends AnchorNode {

    private ImageView imageView;
    /**
     * Static, so every instance shares it and each completed build overwrites it. layoutNode reads
     * it from here rather than from the callback argument.
     */
    private static ViewRenderable renderable;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public AugmentedImageNode(
            Context context, AugmentedImage image, ImageConfig imageConfig) {
        ImageView imageView = new ImageView(context);

        ViewRenderable.builder()
                .setView(context, imageView)
                .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                .build()
                .thenAccept(renderable -> {
                    this.imageView = (ImageView) renderable.getView();
                    // App type 3 reads the image file from the ResourceStreams base path. Any
                    // other type looks up a raw resource whose name is the asset name.
                    if (KonyMain.getAppType() != 3) {
                        int resId = context.getResources().getIdentifier(imageConfig.getAssetName(),
                                "raw", context.getPackageName());

                        this.imageView.setImageResource(resId);
                    } else {
                        String parentFolder = ResourceStreams.getInstance().getBasePath();
                        Bitmap bitmap = BitmapFactory.decodeFile(parentFolder+"/"+imageConfig.getAssetName());
                        this.imageView.setImageBitmap(bitmap);
                    }
                    // Must be set before layoutNode runs, because layoutNode attaches this static
                    // renderable to the child node.
                    AugmentedImageNode.renderable = renderable;
                    layoutNode(image, context, imageConfig.getScale());
                });
    }

    private void layoutNode(AugmentedImage image, Context context, double scale) {
        // Set the anchor based on the center of the image.
        setAnchor(image.createAnchor(image.getCenterPose()));

        // Child node that carries the image view renderable.
        Node imageNode = new Node();

        Pose originPose = Pose.makeTranslation(0.0f, 0.0f, 0.0f);

        imageNode.setParent(this);
        float scaleFactor = (float) scale;
        // A 270 degree turn about X tips the view from upright to lying in the image plane.
        Quaternion rotationQuaternion =
                Quaternion.axisAngle(new Vector3(1.0f, 0.0f, 0.0f), 270.0f);

        float density = context.getResources().getDisplayMetrics().density;
        // Extent in metres times 250 times scale times density, plus 0.5, rounded up. For example,
        // an extent of 0.2 with scale 1 and density 2 gives 100.5, so 101 px.
        int heightPx = (int) Math.ceil(image.getExtentZ() * 250.0f * scaleFactor * density + 0.5f);
        int widthPx = (int) Math.ceil(image.getExtentX() * 250.0f * scaleFactor * density + 0.5f);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = heightPx;
        layoutParams.width = widthPx;

        // Place the node at the anchor's origin, rotated to lie flat on the image.
        imageNode.setLocalPosition(new Vector3(originPose.tx(), originPose.ty(), originPose.tz()));
        imageNode.setLocalRotation(rotationQuaternion);

        // The layout params are written back after the size change so the view lays out at the new
        // pixel size.
        imageView.setLayoutParams(layoutParams);
        imageNode.setRenderable(renderable);
    }
}
