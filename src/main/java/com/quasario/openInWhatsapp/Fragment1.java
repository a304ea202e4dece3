package com.quasario.openInWhatsapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quasario.openInWhatsapp.adapter.ContactChatAdapter;
import com.quasario.openInWhatsapp.database.DataBaseHelper;

/**
 * The saved chat list, with the fields that save a new contact and open its chat.
 */
public class Fragment1 extends Fragment {

    // Static so that the adapter can rebuild the list after a delete.
    static RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, container, false);
        final EditText name = view.findViewById(R.id.chatName);
        final EditText number = view.findViewById(R.id.chatNumber);
        // Replaced on each onCreateView, so the static always points at the newest fragment's
        // list.
        recyclerView = view.findViewById(R.id.chatList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterAllChatContacts(getContext());

        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty number is neither saved nor opened.
                String numberString = number.getText().toString();
                if (numberString.isEmpty()) {
                    return;
                }
                new DataBaseHelper(getContext()).addContact(name.getText().toString(), numberString);
                adapterAllChatContacts(getContext());
                // The contact is saved with its '+', and only '+' is stripped for the link:
                // +441234567 opens 441234567. The area code is not applied here.
                MainActivity.openWhatsApp(getContext(), numberString.replaceAll("[+]", ""));
            }
        });
        return view;
    }

    // sets a new adapter over all saved contacts
    public static void adapterAllChatContacts(Context context) {
        // Needs onCreateView to have run, since recyclerView is null before that. Each call reads
        // the whole table again.
        recyclerView.setAdapter(new ContactChatAdapter(context, new DataBaseHelper(context).getAllContacts()));
    }
}
