/*
 * Shows one character image between left and right arrows and side images. The side pieces are
 * hidden when this character sits at either end of the sequence. The arguments "url", "isFirst"
 * and "isLast" drive the view. Without arguments no image is loaded and all views keep their
 * layout defaults.
 */
package io.ajax.nta.modules.Register.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.ajax.nta.R;

public class CharacterFragment extends Fragment {

    private ImageView mCharacter,
            arrowLeft,
            arrowRight,
            imgCharacterRight,
            imgCharacterLeft;

    public CharacterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character, container, false);
        imgCharacterLeft = view.findViewById(R.id.imgCharacterLeft);
        imgCharacterRight = view.findViewById(R.id.imgCharacterRight);
        mCharacter = view.findViewById(R.id.thisCharacter);
        arrowLeft = view.findViewById(R.id.arrowLeft);
        arrowRight = view.findViewById(R.id.arrowRight);

        // getBoolean gives false for a missing key, so absent flags leave both sides visible.
        if (getArguments() != null){
            setImageCharacter(
                    getArguments().getString("url"),
                    getArguments().getBoolean("isFirst"),
                    getArguments().getBoolean("isLast"));
        }

        return view;
    }

    /**
     * A character that is both first and last, as in a one-item sequence, hides both sides.
     */
    private void setImageCharacter(String url, Boolean isFirst, Boolean isLast) {
        // Glide loads the URL asynchronously, tied to this fragment, and shows the character
        // drawable until the image arrives.
        Glide.with(this)
                .load(url)
                .apply(RequestOptions.placeholderOf(R.drawable.character))
                .into(mCharacter);

        if (isFirst) {
            // INVISIBLE rather than GONE, so the hidden views still take up space and the centre
            // image keeps its position.
            imgCharacterLeft.setVisibility(View.INVISIBLE);
            arrowLeft.setVisibility(View.INVISIBLE);
        }

        if (isLast) {
            imgCharacterRight.setVisibility(View.INVISIBLE);
            arrowRight.setVisibility(View.INVISIBLE);
        }
    }


}
