/*
 * Holds one Discover screen's data: trending cards and musicals. Both constructors start from
 * fresh ArrayLists, so adding to a page does not touch the caller's lists. The getters return the
 * internal lists themselves.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPage {
    private List<Musical> musicals;
    private List<TrendingItem> cards;

    public DiscoverPage(){
        musicals = new ArrayList<>();
        cards = new ArrayList<>();
    }
    /**
     * Both lists must be non-null, since addAll throws NullPointerException on a null argument.
     */
    public DiscoverPage(List<TrendingItem> items, List<Musical> list) {
        musicals = new ArrayList<>();
        cards = new ArrayList<>();
        musicals.addAll(list);
        cards.addAll(items);
    }

    public List<Musical> getMusicals() {
        return musicals;
    }

    public void addMusicals(List<Musical> musicals){
        this.musicals.addAll(musicals);
    }

    public List<TrendingItem> getCards() {
        return cards;
    }

    public void addCards(List<TrendingItem> cards){
        this.cards.addAll(cards);
    }
}
