/*
 * Downloads one image per layout on a background thread, decoding each URL as an RGB_565 bitmap,
 * then on the UI thread sets each bitmap as the background of the layout at the same index. The
 * URL list passed to execute must hold at least as many entries as there are layouts, because
 * index i of both is read together.
 */
package soldelix.imgdown;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import soldelix.apiclass.PelrolixConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadMWImageTask extends AsyncTask<ArrayList<String>, Void, ArrayList<Bitmap>> {

    ArrayList<Bitmap> bmStreams;
    ArrayList<LinearLayout> llImages;
    public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
    private Activity mContext;

    public DownloadMWImageTask(ArrayList<LinearLayout> llImages, Activity context) {

        this.llImages = llImages;
        this.mContext = context;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(ArrayList<String>... urls) {

        // Holds one slot per layout, in layout order.
        bmStreams = new ArrayList<>();
        InputStream stream;

        for (int i = 0; i < llImages.size(); i++) {
            try {
                stream = new URL(urls[0].get(i).toString()).openStream();

                BitmapFactory.Options option = new BitmapFactory.Options();

                option.inJustDecodeBounds = false;
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                option.inPurgeable = true;
                option.inDither = true;
                option.inSampleSize = 1;

                Bitmap img = BitmapFactory.decodeStream(stream, null, option);
                bmStreams.add(img);
                stream.close();

                System.gc();

            } catch (Exception e) {
                e.printStackTrace();
                // Adds null only when no bitmap was stored for this index, which keeps positions
                // aligned with layouts; for example, a failure at i = 2 with two bitmaps stored
                // puts null at index 2.
                if (bmStreams.size() == i) {
                    bmStreams.add(null);
                }
            }
        }

        return bmStreams;

    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmaps) {

        for (int i = 0; i < bitmaps.size(); i++) {

            // Null entries from failed downloads also reach this constructor.
            BitmapDrawable background = new BitmapDrawable(bitmaps.get(i));
            llImages.get(i).setBackgroundDrawable(background);

        }

    }
}
