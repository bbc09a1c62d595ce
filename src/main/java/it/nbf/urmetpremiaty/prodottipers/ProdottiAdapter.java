/*
 * RecyclerView adapter that shows ProdottoPers entries as cells with an image and a name. It is
 * configured through chained setters that each return the adapter. Each view holder inflates
 * prodottipersrow_layout and applies textColor when it is created. On bind, it loads the product
 * image through ImageLoader, sets the name and forwards clicks to the listener.
 */
package it.nbf.urmetpremiaty.prodottipers;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class ProdottiAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	private List<ProdottoPers> items;
	private OnProdottoClickListener clickListener;
	/**
	 * Read only in the ProdottoViewHolder constructor, so it must be set before the RecyclerView
	 * creates holders; holders that already exist keep their color.
	 */
	int textColor = Color.BLACK;


	@Override
	public int getItemCount()
	{
		// items stays null until setItems is called, so a bare adapter reports zero rows.
		if (items == null) return 0;
		return items.size();
	}

	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,
			int position
	)
	{
		if (holder instanceof ProdottoViewHolder)
			((ProdottoViewHolder) holder).bind(items.get(position), position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent,
			int viewType
	)
	{
		return new ProdottoViewHolder(parent);
	}

	public ProdottiAdapter setTextColor(
			int textColor
	)
	{
		this.textColor = textColor;
		return this;
	}

	public ProdottiAdapter setItems(
			List<ProdottoPers> items
	)
	{
		// A null list is swapped for an empty one so getItemCount and bind always have a list to
		// read.
		this.items = items == null ? new LinkedList<ProdottoPers>() : items;
		return this;
	}

	public ProdottiAdapter setClickListener(
			OnProdottoClickListener clickListener
	)
	{
		this.clickListener = clickListener;
		return this;
	}

	private class ProdottoViewHolder
			extends RecyclerView.ViewHolder
	{
		TextView titleView;
		ImageView imageView;

		public ProdottoViewHolder(
				ViewGroup parent
		)
		{
			super(LayoutInflater.from(parent.getContext())
					.inflate(
							R.layout.prodottipersrow_layout,
							parent,
							false
					)
			);

			imageView = (ImageView) itemView.findViewById(R.id.prodottipersrow_img);
			titleView = (TextView) itemView.findViewById(R.id.prodottipersrow_txt);
			titleView.setTextColor(textColor);
		}

		public void bind(
				final ProdottoPers prodotto,
				int position
		)
		{
			ImageLoader.load(prodotto.getImage(), imageView);
			titleView.setText(prodotto.getName());
			// The listener is replaced on every bind because holders are recycled to other
			// positions; the final prodotto captured here makes the click report the item now
			// shown, and a listener must have been given through setClickListener before any
			// click.
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					clickListener.onItemClick(prodotto);
				}
			});
		}
	}

	public interface OnProdottoClickListener
	{
		void onItemClick(ProdottoPers prodotto);
	}

}
