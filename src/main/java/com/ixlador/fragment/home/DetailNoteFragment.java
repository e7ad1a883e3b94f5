/*
 * Edits the note stored on one content row, chosen by the "contentId" argument that the content
 * pane's note button sends. onCreateView loads the row and shows its note. It wires a save button
 * that writes the text back and pops the back stack, and a close button that puts an empty
 * fragment in the pane. onDestroyView hides the soft keyboard tied to the edit field.
 */
package com.ixlador.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixlador.R;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dto.HcContent;
import com.ixlador.fragment.DetailEmptyFragment;
import com.ixlador.fragment.base.BaseDetailFragment;

public class DetailNoteFragment extends BaseDetailFragment {

    HcContent section;

    EditText editText;


    String title;

    private View view;
    Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_detail_note, container, false);

        Bundle bundle = this.getArguments();
        // The arguments must be present, since getInt is called on them directly; a missing key
        // falls back to row 1.
        int sectionId = bundle.getInt("contentId", 1);


        HcContentDao secDao = new HcContentDao(getContext());

        section  = secDao.getRow(sectionId);




        editText = (EditText) view.findViewById(R.id.notes_edit_text);

        // A null note becomes "", so the equals check below and any later save work with a string.
        if (section.getNote() == null) {
            section.setNote("");
        }

        // Only a non-empty note is copied into the field.
        if (!section.getNote().equals("")) {

            editText.setText(section.getNote());
        }

        title = "Note";

        // Captured by the save listener below, which pops this manager's back stack.
        FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();


        ImageButton saveButton = (ImageButton) view.findViewById(R.id.detail_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row gets the current text, which can be empty, and the whole row is written
                // with updateRow.
                section.setNote(editText.getText().toString());

                HcContentDao secDao = new HcContentDao(getContext());
                secDao.updateRow(section);
                // Pops at once, back to the entry below this one, which is the content pane when
                // the note was opened with the "note" entry.
                fragmentManager.popBackStackImmediate();

            }
        });

        ImageButton closeButton = (ImageButton) view.findViewById(R.id.detail_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing neither saves the edit nor pops; it puts an empty fragment in the pane
                // that holds this one.
                FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
                FragmentTransaction tx = fragmentManager.beginTransaction();
                DetailEmptyFragment dv = new DetailEmptyFragment();
                tx.replace(getId(), dv) ;
                tx.addToBackStack("empty");
                tx.commit();


            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupScreenview(title);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the keyboard using the edit field's window token, so it closes even though the
        // field's view is being destroyed.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

}
