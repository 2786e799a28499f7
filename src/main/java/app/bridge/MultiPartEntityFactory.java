/*
 * Builds a multipart HTTP entity from the name/value pairs in the public list, which must be
 * filled before buildEntity is called. Each pair becomes one part, in list order. A pair is a text
 * part by default, or a JPEG file part when its name starts with "filename=" and its value is a
 * file URI. Any exception while building is logged and makes buildEntity return null.
 */
package app.bridge;

import android.net.Uri;

import com.solvavo.android.KonyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicNameValuePair;

public class MultiPartEntityFactory
{
    private static final String TAG = "MultiPartHttpPost";
    /**
     * Entries must be BasicNameValuePair; any other NameValuePair fails the cast in buildEntity,
     * which then returns null.
     */
    public List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    public void setPairs(List<NameValuePair> pairs) {
        this.pairs = pairs;
    }
    public HttpEntity buildEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        try {
            for( int i = 0; i < pairs.size(); i++ ) {
                BasicNameValuePair pair = (BasicNameValuePair)pairs.get(i);
                String name = pair.getName();
                // Names prefixed with "filename=" carry a file URI; the part name follows the '='
                if( name.startsWith("filename=")) {
                    File file = new File(Uri.parse(pair.getValue()).getPath());
                    if( file.exists()) {
                        // indexOf finds the first '=', so "filename=photo" gives part name
                        // "photo", uploaded under the file's own name "a.jpg".
                        builder.addBinaryBody(name.substring(name.indexOf("=") + 1), file, ContentType.IMAGE_JPEG, file.getName());
                    }
                }
                else {
                    builder.addTextBody(name, pair.getValue());
                }
            }
        }
        catch( Exception e ) {
            KonyApplication.getKonyLoggerInstance().log(2, TAG, e.getMessage());
            return null;
        }
        return builder.build();
    }
}
