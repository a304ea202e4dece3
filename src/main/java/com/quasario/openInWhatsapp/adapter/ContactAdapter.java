/*
 * Shows a list of SimpleContact rows in a RecyclerView and turns a tap on a row or its send icon
 * into a WhatsApp chat through MainActivity.openWhatsApp. Each bind fills the name and number
 * views and attaches listeners that read the contact at the bound position. Sending depends on the
 * static MainActivity.codeArea. While it is null, a dialog asks for a country code and stores it
 * in MainActivity.prefs and MainActivity's static fields; once it is set, the number is turned
 * into international digits. Each send attempt and each dialog button also advances the shared
 * ConfigSettings.mCount that paces the interstitial ad.
 */
package com.quasario.openInWhatsapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import com.hbb20.CountryCodePicker;
import com.quasario.openInWhatsapp.ConfigSettings;
import com.quasario.openInWhatsapp.MainActivity;
import com.quasario.openInWhatsapp.R;
import com.quasario.openInWhatsapp.module.SimpleContact;

import java.util.Collections;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows to show; every entry is cast to SimpleContact when bound or sent, so the list must hold
     * only SimpleContact objects.
     */
    private List<Object> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;
    /**
     * Loaded once in the constructor; holders apply boldTypeface to the name, so it is set before
     * any holder is built.
     */
    Typeface lightTypeface, boldTypeface;


    /**
     * View type codes; getItemViewType returns only MENU_ITEM_VIEW_TYPE, so the ad holder is
     * reached only through the default branch.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    /**
     * Picked country code with a leading "+", set when the area code dialog is confirmed.
     */
    String codeAreaString;
    int codeAreaStringPosition;


    // data is passed into the constructor
    public ContactAdapter(Context context, List<Object> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        lightTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        boldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the contact type, which is what lets onBindViewHolder cast each holder to
        // MenuItemViewHolder.
        return MENU_ITEM_VIEW_TYPE;
    }


    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType){
            case MENU_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.contact_view, viewGroup, false);
                return new MenuItemViewHolder(view);
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.contact_view, viewGroup, false);
                // Same layout as a contact row, but wrapped in a holder that keeps none of the
                // row's views.
                return new ContactAdapter.NativeExpressAdViewHolder(view);
        }

    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, int position) {

        // The cast holds because getItemViewType only ever yields the contact row type.
        final MenuItemViewHolder menuItemHolder = (ContactAdapter.MenuItemViewHolder) viewholder;
        int resourceId = mContext.getResources().getIdentifier("@drawable/ic_contact", null,
                mContext.getPackageName());
        mContext.getResources().getDrawable(resourceId);
        menuItemHolder.name.setText(((SimpleContact) mData.get(position)).getName());
        menuItemHolder.number.setText(((SimpleContact) mData.get(position)).getNumber());

        // Tapping the row body runs the send icon's listener, so both paths share one send flow.
        menuItemHolder.contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuItemHolder.send_message.callOnClick();

            }
        });



        menuItemHolder.send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No area code chosen yet: ask for one instead of sending. Nothing is opened here;
                // once codeArea is set, a later tap takes the sending branch.
                if (MainActivity.codeArea == null || MainActivity.codeArea.equals(null)) {

                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent because the view is handed to the dialog.
                    View view = inflater.inflate(R.layout.dailog_code_area, null);

                    final CountryCodePicker number_code = view.findViewById(R.id.spinner2);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select your area code");
                    builder.setView(view);
                    // Not cancelable, so the dialog closes only through its two buttons, and each
                    // of them counts toward the interstitial.
                    builder.setCancelable(false);

                    builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Shared counter: each counted action adds one, and when it reaches
                            // nbShowInterstitial the ad is shown and the count restarts at 0. With
                            // a limit of 3, the third action shows it.
                            ConfigSettings.mCount++;
                            if(ConfigSettings.mCount == ConfigSettings.nbShowInterstitial){
                                MainActivity.mInterstitialAd.show();
                                ConfigSettings.mCount = 0;
                            }
                        }
                    });
                    builder.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfigSettings.mCount++;
                            if(ConfigSettings.mCount == ConfigSettings.nbShowInterstitial){
                                MainActivity.mInterstitialAd.show();
                                ConfigSettings.mCount = 0;
                            }

                            SharedPreferences.Editor edit = MainActivity.prefs.edit();
                            // Worked example: a picked code of 44 gives "+44" here and "44" once
                            // the "+" is stripped. That digits-only form is what gets prefixed to
                            // numbers.
                            codeAreaString = "+"+number_code.getSelectedCountryCode();
                            edit.putString("codeArea",codeAreaString.replaceAll("[+]", ""));
                            // commit writes synchronously, so the area code is saved before the
                            // country name is added and committed.
                            edit.commit();
                            edit.putString("codeAreaCountry",number_code.getSelectedCountryName());
                            edit.commit();
                            // Setting the static field makes the next tap skip this dialog and go
                            // straight to sending.
                            MainActivity.codeArea = codeAreaString.replaceAll("[+]", "");
                            MainActivity.codeAreaCountry = number_code.getSelectedCountryName();
                            Toast.makeText(mContext, "Area code added successfully", Toast.LENGTH_SHORT).show();
                        }
                    });

                    AlertDialog alertDialogObj = builder.create();
                    alertDialogObj.show();

                } else {

                    // A send attempt counts toward the interstitial just as the dialog buttons do.
                    ConfigSettings.mCount++;
                    if(ConfigSettings.mCount == ConfigSettings.nbShowInterstitial){
                        MainActivity.mInterstitialAd.show();
                        ConfigSettings.mCount = 0;
                    }


                            // The number's prefix decides how it becomes the international form
                            // passed to openWhatsApp.
                            String code = ((SimpleContact) mData.get(position)).getNumber();
                            // Numbers starting with none of these prefixes, such as "1234" or
                            // "(020) 1234", are national numbers: see the else branch below.
                            if(code.startsWith("+") || code.startsWith("0") || code.startsWith("00")){

                                // Tested in the order "+", "00", "0"; the "00" test must come
                                // before the "0" test because every "00" number also starts with
                                // "0".
                                if(code.startsWith("+")){

                                    // Only plus signs are removed and other characters stay: "+44
                                    // 20" becomes "44 20".
                                    MainActivity.openWhatsApp(mContext, ((SimpleContact) mData.get(position)).getNumber().replaceAll("[+]",""));

                                }else if(code.startsWith("00")){

                                    // Each replaceFirst drops one "0": "0044123" becomes "044123",
                                    // then "44123".
                                    String s = ((SimpleContact) mData.get(position)).getNumber().replaceFirst("[0]", "");
                                    MainActivity.openWhatsApp(mContext, s.replaceFirst("[0]", ""));

                                }else if(code.startsWith("0")){

                                    // The first "0" is replaced by the stored area code: codeArea
                                    // "44" and "0201234" give "44201234".
                                    MainActivity.openWhatsApp(mContext, MainActivity.codeArea + ((SimpleContact) mData.get(position)).getNumber().replaceFirst("[0]", ""));
                                }
                        }else{

                                // Only the digits are kept, a leading zero is dropped and the stored
                                // area code prefixed: code "44" and "(020) 1234" give "44201234".
                                MainActivity.openWhatsApp(mContext, MainActivity.codeArea + code.replaceAll("[^0-9]", "").replaceFirst("^0", ""));
                        }



                }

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
        public ImageView send_message;
        public LinearLayout contactItem;

        /**
         * Finds the row views by id and sets the bold face on the name. The whole item view also
         * reports clicks to mClickListener.
         */
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            send_message = itemView.findViewById(R.id.send);
            name = itemView.findViewById(R.id.name);name.setTypeface(boldTypeface);
            number = itemView.findViewById(R.id.num);
            contactItem= itemView.findViewById(R.id.contact_item);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current position, which is -1 (NO_POSITION)
            // while it is being removed. Without a listener, the click is ignored.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
    /**
     * Holder that binds no views; only the default branch of onCreateViewHolder creates it.
     */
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
