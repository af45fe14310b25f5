/*
 * Shows one card per distinct road name in MainActivity.items, sorted without regard to case.
 * Tapping a card opens ActivityItemList with that road as the "road" extra. The list is rebuilt
 * from the current items each time the view is created.
 */
package com.quinny898.app.englandtraffic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.cardsui.Card;
import com.afollestad.cardsui.CardAdapter;
import com.afollestad.cardsui.CardBase;
import com.afollestad.cardsui.CardListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentRoadList extends Fragment  {
	ArrayList<String> roads;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Reset here so a recreated view doesn't add roads twice.
    	roads = new ArrayList<String>();
    	CardListView list = new CardListView(getActivity());
        CardAdapter<Card> adapter = new CardAdapter<Card>(getActivity(), R.color.blue);
		 
		 for(int x=0; x<MainActivity.items.size(); x++){
			// contains is case-sensitive, so "M1" and "m1" would both get cards, sorted next to
			// each other.
			if(!roads.contains(MainActivity.items.get(x).road)){
				roads.add(MainActivity.items.get(x).road);
			}
		 }
		 Collections.sort(roads, new Comparator<String>() {
		        @Override
		        public int compare(String s1, String s2) {
		            return s1.compareToIgnoreCase(s2);
		        }
		    });
		 for(int y=0; y<roads.size(); y++){
			adapter.add(new Card(roads.get(y)));
			
	     }
		list.setOnCardClickListener(new CardListView.CardClickListener() {
		     @Override
		     public void onCardClick(int index, CardBase card, View view) {
		        // The card title is the road name, so it is passed on as the road to list.
		        startActivity(new Intent(getActivity(), ActivityItemList.class).putExtra("road", card.getTitle()));
		     }
		 });
        list.setAdapter(adapter);
        return list;
    }
}
