/*
 * Shows saved chat contacts as Contact rows in a RecyclerView. Each row has a button that opens a
 * WhatsApp chat and a button that deletes the contact from the database. onBindViewHolder fills
 * the name and number and attaches listeners that act on the contact at the bound position;
 * tapping the row body forwards to the open button. Deleting asks for confirmation, removes the
 * record by id through DataBaseHelper, then calls Fragment1.adapterAllChatContacts. Opening and
 * both dialog buttons advance the shared ConfigSettings.mCount interstitial counter.
 */
package com.quasario.openInWhatsapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasario.openInWhatsapp.ConfigSettings;
import com.quasario.openInWhatsapp.Fragment1;
import com.quasario.openInWhatsapp.MainActivity;
import com.quasario.openInWhatsapp.R;
import com.quasario.openInWhatsapp.database.DataBaseHelper;
import com.quasario.openInWhatsapp.module.Contact;

import java.util.Collections;
import java.util.List;

public class ContactChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every entry is cast to Contact when bound, opened or deleted, so the list must hold only
     * Contact objects.
     */
    private List<Object> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;
    /**
     * Set anew on each confirmed delete rather than in the constructor.
     */
    private DataBaseHelper mDBHelper;
    Typeface lightTypeface, boldTypeface;


    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;


    // data is passed into the constructor
    public ContactChatAdapter(Context context, List<Object> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        lightTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        boldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");

    }

    @Override
    public int getItemViewType(int position) {
        // A single row type, so the cast in onBindViewHolder always finds a MenuItemViewHolder.
        return MENU_ITEM_VIEW_TYPE;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType){
            case MENU_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.contact_chat_view, viewGroup, false);
                return new MenuItemViewHolder(view);
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.contact_chat_view, viewGroup, false);
                // Same layout as a contact row, but wrapped in a holder that keeps none of its
                // views.
                return new ContactChatAdapter.NativeExpressAdViewHolder(view);
        }

    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) viewholder;
        int resourceId = mContext.getResources().getIdentifier("@drawable/ic_contact", null,
                mContext.getPackageName());
        mContext.getResources().getDrawable(resourceId);
        menuItemHolder.name.setText(((Contact) mData.get(position)).getName());
        menuItemHolder.number.setText(((Contact) mData.get(position)).getNumber());

        menuItemHolder.send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared counter: when it reaches nbShowInterstitial the ad is shown and the count
                // restarts at 0.
                ConfigSettings.mCount++;
                if(ConfigSettings.mCount == ConfigSettings.nbShowInterstitial){
                    MainActivity.mInterstitialAd.show();
                    ConfigSettings.mCount = 0;
                }

                // A failure in the cast or in openWhatsApp is caught and dropped, so the tap ends
                // silently.
                try {

                    // Only "+" signs are removed and no area code is added, unlike in
                    // ContactAdapter: "+4420" becomes "4420".
                    MainActivity.openWhatsApp(mContext, ((Contact) mData.get(position)).getNumber().replaceAll("[+]",""));

                }catch (Exception ignored){

                }

            }
        });

        // Tapping the row body runs the open button's listener.
        menuItemHolder.contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuItemHolder.send_message.callOnClick();

            }
        });

        menuItemHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.dailog_delete, null);
                    TextView t = view.findViewById(R.id.messageDelete);
                    // The prompt names the number of the contact bound to this row.
                    t.setText("Do you want delete "+((Contact) mData.get(position)).getNumber());
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Delete Contact");
                    builder.setView(view);
                    // Not cancelable, so only Cancel or Delete closes it, and both count toward
                    // the interstitial.
                    builder.setCancelable(false);
                    builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfigSettings.mCount++;
                            if(ConfigSettings.mCount == ConfigSettings.nbShowInterstitial){
                                MainActivity.mInterstitialAd.show();
                                ConfigSettings.mCount = 0;
                            }
                        }
                    });
                    builder.setPositiveButton("Delete",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfigSettings.mCount++;
                            if(ConfigSettings.mCount == ConfigSettings.nbShowInterstitial){
                                MainActivity.mInterstitialAd.show();
                                ConfigSettings.mCount = 0;
                            }
                            mDBHelper = new DataBaseHelper(mContext);
                            // Removes the record by the Contact's id; the same helper call runs on
                            // every confirmed delete.
                            mDBHelper.removeContactByIdCat(((Contact) mData.get(position)).getId());
                            // This adapter's own list is not edited here, so the shown rows change
                            // only through this call.
                            Fragment1.adapterAllChatContacts(mContext);
                            Toast.makeText(mContext, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        }
                    });

                    AlertDialog alertDialogObj = builder.create();
                    alertDialogObj.show();
                }


        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // One row per list entry; no ad rows are inserted.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name, number;
        public ImageView send_message, delete_contact;
        public LinearLayout contactItem;

        /**
         * Open and delete buttons are looked up by openChat and delete. The whole item view
         * reports clicks to mClickListener.
         */
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            send_message = itemView.findViewById(R.id.openChat);
            delete_contact = itemView.findViewById(R.id.delete);
            name = itemView.findViewById(R.id.name);name.setTypeface(boldTypeface);
            number = itemView.findViewById(R.id.num);
            contactItem= itemView.findViewById(R.id.contact_item);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current position, which is -1 while it is
            // being removed. Without a listener, the click is ignored.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
    // convenience method for getting data at click position
    public Object getItem(int id) {
        // Returns the raw list entry; an index outside 0..size-1 throws IndexOutOfBoundsException.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null turns item click reporting off.
        this.mClickListener = itemClickListener;
    }

    // callback for item clicks
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
