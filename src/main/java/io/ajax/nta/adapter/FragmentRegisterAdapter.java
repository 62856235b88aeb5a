/*
 * Feeds a view pager one CharacterFragment per character. Each fragment gets its converted image
 * link and whether it is the first or last page through its arguments bundle.
 */
package io.ajax.nta.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.ajax.nta.api.params.Characters;
import io.ajax.nta.modules.Register.fragment.CharacterFragment;
import io.ajax.nta.utils.CommonActions;

import java.util.List;

public class FragmentRegisterAdapter extends FragmentPagerAdapter {
    private List<Characters> charactersList;

    public FragmentRegisterAdapter(FragmentManager fragmentManager, List<Characters> charactersList) {
        super(fragmentManager);
        this.charactersList = charactersList;
    }

    /**
     * Reads the id of the character at a pager position; pos must lie within the list.
     */
    public int getIdCharacter(int pos) {
        return charactersList.get(pos).getId();
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        // The loop only looks for the index equal to i, so a position outside 0..getCount()-1
        // leaves fragment null, and null is returned. With three characters, i = 2 gives isFirst
        // false and isLast true; with a single character both are true.
        for (int index = 0; index < getCount(); index++) {
            if (i == index) {
                fragment = new CharacterFragment();
                String imageCharacter = charactersList.get(i).getImgaeUrl();
                String linkImage = CommonActions.convertLinkImage(imageCharacter);
                args.putString("url", linkImage);
                args.putBoolean("isFirst", index == 0);
                args.putBoolean("isLast", index == charactersList.size() - 1);
                fragment.setArguments(args);
                break;
            }
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return charactersList.size();
    }
}
