/*
 * Shows one image whose drawable resource id arrives in the "img" argument, inside a layout
 * holding a single ImageView.
 */
package app.fare;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.velrilio.irctc.railway.R;

public class ImageFragment extends Fragment {
    int img;
    public ImageFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set before creation, otherwise getArguments is null and this throws; a
        // missing key gives 0.
        img = bundle.getInt("img");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imageView = view.findViewById(R.id.preview_image);
        // Reapplied on every view creation, so a recreated view shows the same image.
        imageView.setImageResource(img);
        return view;
    }
}
