/*
 * Product record holding a code, a name and an image reference. It can be built from a
 * '*'-separated string or rebuilt from a Parcel. Being Parcelable lets it travel in intent extras.
 */
package it.nbf.urmetpremiaty.prodottipers;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.urmetpremiaty.helpers.StringUtils;

public class ProdottoPers
		implements
		Parcelable
{

	String code;
	String name;
	String image;

	protected ProdottoPers(Parcel in)
	{
		code = in.readString();
		name = in.readString();
		image = in.readString();
	}

	// Serialized form: code*name*image
	public ProdottoPers(String serialized)
	{
		// The pattern escapes '*'; an entry with fewer than three parts makes one of the indexes
		// below throw ArrayIndexOutOfBoundsException.
		String[] p = StringUtils.split(serialized, "\\*", 3);
		code = p[0];
		name = p[1];
		image = p[2];
	}

	public String getImage()
	{
		return image;
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(
			Parcel dest,
			int flags
	)
	{
		// Fields are written in the same order the Parcel constructor reads them, code then name
		// then image; changing one order without the other would mix up the fields.
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(image);
	}

	/**
	 * Android requires this static CREATOR to rebuild instances from a Parcel, and here it
	 * delegates to the Parcel constructor.
	 */
	public static final Creator<ProdottoPers> CREATOR = new Creator<ProdottoPers>()
	{
		@Override
		public ProdottoPers createFromParcel(
				Parcel in
		)
		{
			return new ProdottoPers(in);
		}

		@Override
		public ProdottoPers[] newArray(
				int size
		)
		{
			return new ProdottoPers[size];
		}
	};
}
