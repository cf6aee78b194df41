/*
 * Supplies the three pages of the current-account screen: balance, payment plans and honour
 * commitment. The title array and the switch in createFragment share the same positions, and
 * PAGE_COUNT sets how many positions the pager asks for.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaratia.sistemas.autogestion.CuentaCorriente.CompromisoHonor.CompromisoHonorFragment;
import com.quaratia.sistemas.autogestion.CuentaCorriente.PlanPago.PlanPagoFragment;
import com.quaratia.sistemas.autogestion.CuentaCorriente.SaldoCuenta.SaldoCuentaFragment;
import com.quaratia.sistemas.autogestion.PagerAdapter.CustomFragmentStateAdapter;

public class CuentaCorrientePagerAdapter extends CustomFragmentStateAdapter {

    private static final int PAGE_COUNT = 3;
    /**
     * Must stay the same length and order as the cases in createFragment; a position beyond it
     * throws ArrayIndexOutOfBoundsException.
     */
    private final String titulosTabs[] = {"Cta. Corriente", "Planes de Pago", "Comp. Honor"};

    public CuentaCorrientePagerAdapter(FragmentActivity fa) {
        super(fa);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titulosTabs[position];
    }

    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 2 map to balance, payment plans and honour commitment; any other position
        // returns null.
        switch (position) {

            case 0:
                return SaldoCuentaFragment.newInstance();

            case 1:
                return PlanPagoFragment.newInstance();

            case 2:
                return CompromisoHonorFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Must equal the number of titles and switch cases, here 3.
        return PAGE_COUNT;
    }
}
