/*
 * Extends the reward params with the ProdottoPers whose rewards are listed, and keeps it across
 * activities by appending it after the parent's parcel data. The parent fields are written and
 * read first, then the product, so both the Parcel constructor and writeToParcel must keep their
 * super calls ahead of the product.
 */
package it.nbf.urmetpremiaty.premipers;

import android.app.Activity;
import android.os.Parcel;

import it.nbf.urmetpremiaty.premi.PremioParams;
import it.nbf.urmetpremiaty.prodottipers.ProdottoPers;

/**
 * PremioParams that also carries the product whose rewards are listed.
 */
public class PremioListParams extends PremioParams {

    private ProdottoPers prodotto;

    public PremioListParams(Activity activity) {
        super(activity);
    }

    /**
     * Reads the PremioParams fields first, then the product, as writeToParcel writes them.
     */
    protected PremioListParams(Parcel in) {
        super(in);
        // ProdottoPers's class loader lets the product be rebuilt; a null product written by
        // writeToParcel reads back as null.
        this.prodotto = in.readParcelable(ProdottoPers.class.getClassLoader());
    }

    public static final Creator<PremioListParams> CREATOR = new Creator<PremioListParams>() {
        @Override
        public PremioListParams createFromParcel(Parcel in) {
            return new PremioListParams(in);
        }

        @Override
        public PremioListParams[] newArray(int size) {
            return new PremioListParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(prodotto, flags);
    }

    public void setProdotto(ProdottoPers prodotto) {
        this.prodotto = prodotto;
    }

    public ProdottoPers getProdotto() {
        return prodotto;
    }
}
