/*
 * Edits one memo: with no note extra it creates a new one, otherwise it fills the form from the
 * given Note and shows a delete button. The book spinner drives the chapter spinner: choosing a
 * book reloads that book's chapters and reselects the chapter picked at start. Taking a photo runs
 * in three steps that share photoFile and photoPath: the add button checks or requests camera
 * permission, takePhoto starts the camera on a new file, and onActivityResult records and shows
 * it. Save writes the book, chapter, text, date and photo path.
 */
package fr.zalnetra.android.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.Note;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.ui.activities.SuperNoteActivity;
import com.calleto.helpmelib.ui.adapters.BookNoteSpinnerAdapter;
import com.calleto.helpmelib.ui.adapters.ChapterNoteSpinnerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.actions.StudentActions;
import app.dialogs.ImagePreviewDialog;
import fr.zalnetra.android.AppliCultForm.R;

/**
 * Écrire un mémo (sans extra) ou modifier / supprimer celui de l'extra "note" : livre, chapitre,
 * texte et photo éventuelle
 */
public class NoteActivity extends SuperNoteActivity {
    /**
     * Null when creating a memo; the delete button and the update branch of save exist only when
     * it is set.
     */
    private Note note;
    private ArrayList<Book> books;
    private ArrayList<Chapter> chapters = new ArrayList<>();
    private Spinner bookSpinner, chapterSpinner;
    // La photo prise pour ce mémo, rangée dans Pictures/Formation où loadExternalPhotoWithPicassoInto la lit
    private File photoFile;
    /**
     * Starts empty, so a new memo with no photo is saved with an empty path; for an existing memo
     * it takes the note's stored value.
     */
    private String photoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the superclass flag shouldLogAgain is set, login is required and setup stops before
        // any view is used.
        if (shouldLogAgain) {
            StudentActions.requireLogin(this);
            return;
        }
        setContentView(R.layout.activity_note);
        configureActionBar();

        note = (Note) getIntent().getSerializableExtra("note");
        final EditText content = (EditText) findViewById(R.id.note_content);
        bookSpinner = (Spinner) findViewById(R.id.note_book);
        chapterSpinner = (Spinner) findViewById(R.id.note_chapter);

        HelpMeDbHandler db = new HelpMeDbHandler(this);
        books = db.getAllBooks(Student.getInstance().getPlan_travail(), Student.getInstance().getNum_eleve());
        db.close();
        bookSpinner.setAdapter(new BookNoteSpinnerAdapter(this, books));

        // For preselection, an edited note keeps its own book and chapter, a new memo reuses the
        // last book and chapter stored by save, and -1 is used when neither exists.
        Book lastBook = note == null ? HelpMe.getLastSelectedBook(this) : null;
        int bookId = note != null ? note.getId_book() : lastBook == null ? -1 : lastBook.getId_book();
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getId_book() == bookId) bookSpinner.setSelection(i);
        }
        Chapter lastChapter = note == null ? HelpMe.getLastSelectedChapter(this) : null;
        // Declared final so the listener can read it; it is reapplied on every book change, so
        // after switching book the same chapter id is selected again if that book has it.
        final int chapterId = note != null ? note.getId_chapter() : lastChapter == null ? -1 : lastChapter.getId_chapter();
        bookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the chapter list and its adapter from the book at this position in
                // books, the same list that the book adapter shows.
                chapters = HelpMe.getChaptersFromBook(NoteActivity.this, books.get(position));
                chapterSpinner.setAdapter(new ChapterNoteSpinnerAdapter(NoteActivity.this, chapters));
                for (int i = 0; i < chapters.size(); i++) {
                    if (chapters.get(i).getId_chapter() == chapterId) chapterSpinner.setSelection(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.note_add_photo).setOnClickListener(v -> {
            // With the permission granted, the camera opens at once; otherwise
            // onRequestPermissionsResult starts it after a grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, HelpMe.MY_PERMISSIONS_REQUEST_CAMERA);
            }
        });

        if (note != null) {
            photoPath = note.getPhoto_note();
            content.setText(note.getContent_note());
            if (note.getPhoto_note() != null && !note.getPhoto_note().isEmpty()) {
                ImageView photo = (ImageView) findViewById(R.id.note_photo);
                photo.setVisibility(View.VISIBLE);
                HelpMe.loadExternalPhotoWithPicassoInto(this, note, photo);
            }
            View delete = findViewById(R.id.note_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> {
                HelpMe.deleteNote(this, note);
                finish();
            });
        }

        findViewById(R.id.note_save).setOnClickListener(v -> {
            // Saving needs both a book and a chapter selected; if either spinner has no selection,
            // the click does nothing and the screen stays open.
            if (bookSpinner.getSelectedItem() == null || chapterSpinner.getSelectedItem() == null) return;
            Book book = (Book) bookSpinner.getSelectedItem();
            Chapter chapter = (Chapter) chapterSpinner.getSelectedItem();
            HelpMe.saveLastSelectedBook(book, this);
            HelpMe.saveLastSelectedChapter(chapter, this);
            // The date is set again on every save, so an edited note takes the time of the edit.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            if (note == null) {
                // A new memo is saved for the current student with the selected ids, then scored
                // and logged as a creation; an edit updates the same Note object and is logged as
                // an edit.
                HelpMe.saveMyNote(this, new Note(Student.getInstance().getNum_eleve(), book.getId_book(),
                        chapter.getId_chapter(), date, content.getText().toString(), photoPath));
                StudentActions.addScore("snt", this);
                Analytics.sendEvent(this, Analytics.EVENT_NOTE, Analytics.LABEL_CREATE);
            } else {
                note.setId_book(book.getId_book());
                note.setId_chapter(chapter.getId_chapter());
                note.setContent_note(content.getText().toString());
                note.setDate_note(date);
                note.setPhoto_note(photoPath);
                HelpMe.updateMyNote(this, note);
                Analytics.sendEvent(this, Analytics.EVENT_NOTE, Analytics.LABEL_EDIT);
            }
            finish();
        });
    }

    private void takePhoto() {
        // Photos go to a Formation folder under the public Pictures directory, which mkdirs
        // creates if needed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Formation");
        dir.mkdirs();
        photoFile = new File(dir, "memo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        // The camera app writes into this file through a content URI from the app's FileProvider,
        // whose authority is the package name plus .photos; the write-grant flag lets it do so.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".photos", photoFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The camera permission request code is reused as this request code, and onActivityResult
        // checks for it.
        startActivityForResult(capture, HelpMe.MY_PERMISSIONS_REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since the camera permission is the only one requested.
        if (requestCode == HelpMe.MY_PERMISSIONS_REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves photoPath unchanged, so an existing memo keeps its old photo.
        if (requestCode == HelpMe.MY_PERMISSIONS_REQUEST_CAMERA && resultCode == RESULT_OK) {
            photoPath = photoFile.getAbsolutePath();
            // The preview dialog reads its image from the static imageUri, so that field is set
            // before show is called.
            ImagePreviewDialog.imageUri = Uri.fromFile(photoFile);
            new ImagePreviewDialog().show(getFragmentManager(), "preview");
            ImageView photo = (ImageView) findViewById(R.id.note_photo);
            photo.setVisibility(View.VISIBLE);
            // A throwaway Note carrying only the new path lets the same loader show the fresh
            // photo.
            HelpMe.loadExternalPhotoWithPicassoInto(this, new Note("", 0, 0, "", "", photoPath), photo);
            Analytics.sendEvent(this, Analytics.EVENT_NOTE, Analytics.LABEL_PHOTO);
        }
    }
}
