/*
 * Builds the ranking screen: a vertical RecyclerView, a Classement_Adapter, an observer on
 * Classement_ViewModel's LiveData and a pagination scroll listener. Scrolling near the end calls
 * loadMoreItems, which asks the ViewModel for currentPage; the data then reaches the adapter
 * through the observer and setClassement. The static isLoading and is_next flags, together with
 * the adapter's static footer flag, decide whether and which page is requested. The fallback photo
 * is decoded before any row binds.
 */
package med.amine.nefzi.gpstopspeed.page.classement;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import med.amine.nefzi.gpstopspeed.MainActivity;
import med.amine.nefzi.gpstopspeed.R;
import med.amine.nefzi.gpstopspeed.page.classement.model.User_classement_Model;
import med.amine.nefzi.gpstopspeed.reference.PaginationScrollListener;

public class Classement_fragment extends Fragment {
    Classement_ViewModel classement_viewModel;
    /**
     * Static, and reported to the scroll listener through isLoading().
     */
    public static boolean isLoading = false;
    /**
     * Static; loadMoreItems reads it to decide between fetching another page and ending the list.
     */
    public static boolean is_next;
    private boolean isLastPage = false;
    /**
     * Reported to the listener as the total page count.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Starts at 0 to match the ViewModel's first page, so the first extra request is for page 1.
     */
    private int currentPage ;


    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView = inflater.inflate(R.layout.classement_mvvm_fragment, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Must be set before rows bind, because the adapter shows it when a photo fails to load.
        MainActivity.bitmap_image_standard = BitmapFactory.decodeResource(getResources(), R.drawable.image_anonymos);

        RecyclerView recyclerView=rootView.findViewById(R.id.main_recycler);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        final Classement_Adapter classement_adapter = new Classement_Adapter();

        recyclerView.setAdapter(classement_adapter);

        // Scoped to this fragment, so the ViewModel and its loaded page survive configuration
        // changes.
        classement_viewModel = ViewModelProviders.of(this).get(Classement_ViewModel.class);
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        classement_viewModel.getAllUser_classement().observe(getViewLifecycleOwner(), new Observer<List<User_classement_Model>>() {
            @Override
            public void onChanged(@Nullable final List<User_classement_Model> user_classement_Models) {
                // Replaces the adapter's whole list with the delivered one.
                classement_adapter.setClassement(user_classement_Models);
            }
        });

        init(recyclerView, layoutManager,classement_adapter);

        return rootView;
    }

    void init(RecyclerView recyclerView, LinearLayoutManager layoutManager,final Classement_Adapter classement_adapter ){
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                if (is_next){
                    // From here the listener's isLoading() returns true.
                    isLoading = true;
                    // The footer still set means the last page failed: that page is asked again.
                    if (!Classement_Adapter.isLoadingAdded) {
                        currentPage += 1;
                    }
                    classement_viewModel.refresh(currentPage);
                    // Writes the adapter's static flag, so a progress footer row follows the
                    // current rows until the page arrives.
                    Classement_Adapter.isLoadingAdded=true;
                }else {
                    // Marks the end of the list.
                    isLastPage = true;
                    // Drops the progress row, if one is showing, once no next page exists.
                    classement_adapter.removeLoadingFooter();
                }

            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }




}
