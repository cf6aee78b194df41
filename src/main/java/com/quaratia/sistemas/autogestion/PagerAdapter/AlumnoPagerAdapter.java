/*
 * Supplies the two ViewPager2 pages of a student record. Position 0 is built by InfoAlumnoFragment
 * and position 1 by InfoPersonalFragment, and both receive the same Alumno. Tab titles come from
 * titulosTabs by position, so PAGE_COUNT, the array length and the switch cases must stay in step.
 */
package com.quaratia.sistemas.autogestion.PagerAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaratia.sistemas.autogestion.Entidad.Alumno;
import com.quaratia.sistemas.autogestion.FichaAlumno.InfoAlumnoFragment;
import com.quaratia.sistemas.autogestion.FichaAlumno.InfoPersonalFragment;

public class AlumnoPagerAdapter extends CustomFragmentStateAdapter {
    private Alumno oAlumno;
    private static final int PAGE_COUNT = 2;
    /**
     * Index 0 titles the InfoAlumnoFragment page and index 1 the InfoPersonalFragment page.
     */
    private String[] titulosTabs = {"Info Alumno", "Info Personal"};

    public AlumnoPagerAdapter(@NonNull FragmentActivity fragmentActivity, Alumno alumno) {
        super(fragmentActivity);
        oAlumno = alumno;
    }

    @Override
    public CharSequence getPageTitle(int position) { return titulosTabs[position]; }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return InfoAlumnoFragment.newInstance(oAlumno);

            case 1:
                return  InfoPersonalFragment.newInstance(oAlumno);

            // ViewPager2 asks only for positions below getItemCount, so with a count of 2 this
            // branch is not reached.
            default:

                return null;
        }
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}
