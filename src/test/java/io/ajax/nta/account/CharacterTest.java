package io.ajax.nta.account;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.CharacterFragment;

import static org.junit.Assert.assertEquals;

/**
 * Job F.44: choosing my character. Nothing in the app opens CharacterFragment (no slot names it), so
 * the test adds it over the main screen the way a profile caller would (newInstance(true)).
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterTest extends AccountTestBase {

    /** Opens the screen, waits for its characters, and returns its pages. */
    private ViewPager open() {
        CharacterFragment character = CharacterFragment.newInstance(true);
        main.getSupportFragmentManager().beginTransaction().add(R.id.mainPlaceholder, character).addToBackStack(null).commit();
        waitFor(main, () -> main.findViewById(R.id.pageCharacter) != null);
        ViewPager pages = main.findViewById(R.id.pageCharacter);
        waitFor(main, () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        return pages;
    }

    private void next() {
        click(main, R.id.btnNext);
        waitFor(main, () -> main.findViewById(R.id.pageCharacter) == null);
    }

    @Test
    public void chosenCharacterIsSavedAndRemembered() {
        startMain("player1@example.com", null);
        ViewPager pages = open();
        assertEquals(0, pages.getCurrentItem());   // my character (id 1) is preselected
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnSkip).getVisibility());

        pages.setCurrentItem(2);
        next();
        assertEquals(3, server.store().account(11).get("ajaxCharacterId").getAsInt());
        assertEquals(3L, (long) main.getAccountData().getUserExtraDTO().getAjaxCharacterId());

        assertEquals(2, open().getCurrentItem());  // character 3 is shown; Next without a swipe keeps it
        next();
        assertEquals(3, server.store().account(11).get("ajaxCharacterId").getAsInt());
    }
}
