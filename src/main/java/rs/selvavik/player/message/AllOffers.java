/*
 * Server event listing special offers along with an int marking the default offer; the empty
 * constructor leaves the list null.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class AllOffers extends ServerEvent
{
    public ArrayList<SpecialOffer> offers;
    public int defaultOffer;

    public AllOffers()
    {

    }

    public AllOffers(ArrayList<SpecialOffer> offers, int defaultOffer)
    {
        this.offers = offers;
        this.defaultOffer = defaultOffer;
    }
}
