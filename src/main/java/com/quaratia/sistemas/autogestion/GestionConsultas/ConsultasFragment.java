/*
 * Shows the consultations screen as three swipeable pages under a tab bar, with both the pages and
 * the tab titles coming from ConsultasPagerAdapter.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

public class ConsultasFragment extends Fragment {

    private String TAG = "NotasFragment";
    private ViewPager2 viewPagerPrincipal;
    private TabLayout tabLayoutPrincipal;
    private int cantAniosPlan = 0;
    private VolleyService mVolleyService;
    private IResultado mResultCallback;
    private BarraProgresoCircular barraCircular;

    public ConsultasFragment() {
    }

    public static ConsultasFragment newInstance() {
        return new ConsultasFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the historialnotas_fragment layout, which must contain views with the ids
        // viewpager and appbartabs.
        View view = inflater.inflate(R.layout.historialnotas_fragment, container, false);

        viewPagerPrincipal = view.findViewById(R.id.viewpager);
        tabLayoutPrincipal = view.findViewById(R.id.appbartabs);

        ConsultasPagerAdapter pagerAdapter = new ConsultasPagerAdapter(this.getActivity());
        viewPagerPrincipal.setAdapter(pagerAdapter);
        // A limit of 1 keeps one page on each side of the current one alive, so with three pages
        // the middle page keeps all of them alive.
        viewPagerPrincipal.setOffscreenPageLimit(1);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayoutPrincipal, viewPagerPrincipal, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // The mediator calls this once per page while attaching, so setCurrentItem moves
                // the pager through each tab in turn and leaves it on the last one.
                tab.setText(pagerAdapter.getPageTitle(position));
                viewPagerPrincipal.setCurrentItem(position);
            }
        });
        tabLayoutMediator.attach();
        // Runs after attach to bring the pager back to the first page from the last one that the
        // tab setup selected.
        viewPagerPrincipal.setCurrentItem(0);

        return view;
    }

}
