/*
 * setCities copies in the cities to search. The Filter from getFilter matches them in
 * performFiltering, which Android runs off the main thread. publishResults, on the main thread,
 * then replaces results and refreshes ResultAdapter, which draws one row per match. Tapping a row
 * hands the city to the parent CityPickFragment's onItemSelected, with a null view holder.
 */
package com.ss.android.application.article.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.whatshot.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The city picker's search results: the loaded cities whose name or listed name contains the typed
 * text (ignoring case). Tapping a result picks that city as the picker would.
 */
public class CitySearchResultFragment extends Fragment implements Filterable {
    /**
     * cities is the set searched, and results is what the adapter shows; only publishResults
     * writes results.
     */
    private final List<CityItem> cities = new ArrayList<>();
    private final List<CityItem> results = new ArrayList<>();
    private final ResultAdapter adapter = new ResultAdapter();
    /**
     * The Filter is created on the first getFilter call and reused after that.
     */
    private Filter filter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(adapter);
        return listView;
    }

    /** The cities to search in (the picker's loaded cities and states). */
    public void setCities(List<CityItem> cities) {
        this.cities.clear();
        // A null list leaves nothing to search. Results already shown stay until the next filter
        // run.
        if (cities != null) {
            this.cities.addAll(cities);
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<CityItem> found = new ArrayList<>();
                    // The query is trimmed and lower-cased in Locale.US, so "  Field " becomes
                    // "field". A null or blank query gives no results, not all cities.
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
                    if (query.length() > 0) {
                        // Filtering runs on a worker thread, so it walks a snapshot that setCities
                        // cannot change underneath it.
                        for (CityItem item : new ArrayList<>(cities)) {
                            // A match in either field adds the city once; for example, "field"
                            // matches a city named "Springfield".
                            if (contains(item.name, query) || contains(item.listName, query)) {
                                found.add(item);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = found;
                    filterResults.count = found.size();
                    return filterResults;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                    results.clear();
                    // When the results carry no values, the list is left empty.
                    if (filterResults != null && filterResults.values != null) {
                        results.addAll((List<CityItem>) filterResults.values);
                    }
                    adapter.notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    private static boolean contains(String text, String query) {
        // A null text never matches. The text is lower-cased the same way as the query, so the
        // match ignores case.
        return text != null && text.toLowerCase(Locale.US).contains(query);
    }

    private void onResultClick(CityItem item) {
        // Outside a CityPickFragment, including when there is no parent, a tap does nothing.
        if (getParentFragment() instanceof CityPickFragment) {
            ((CityPickFragment) getParentFragment()).onItemSelected(null, item);
        }
    }

    private final class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {
        final class Holder extends RecyclerView.ViewHolder {
            final TextView textView;

            Holder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.text);
                // The shared row layout may include a GPS icon and a progress view; both are
                // hidden, because search rows are not location rows.
                View gpsIcon = itemView.findViewById(R.id.gps_icon);
                if (gpsIcon != null) {
                    gpsIcon.setVisibility(View.GONE);
                }
                View progress = itemView.findViewById(R.id.gps_cpv);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.city_content_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final CityItem item = results.get(position);
            // The listed name is preferred, and the plain name is used when there is none.
            holder.textView.setText(item.listName != null ? item.listName : item.name);
            // The listener is set again on each bind, so a recycled row picks the city it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResultClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}
