/*
 * Shows the active student's training books in a two-column grid and decides, on each tap, whether
 * the book opens a bottom-sheet menu or only a toast or warning. onCreateView reads the student's
 * mark count once and turns it into three order limits, one per book family. It hands those limits
 * to the tap listener through final copies. The listener routes a tap by substrings of the book's
 * id_plan_travail and by the student's free status to one of four menu builders. A "cours" choice
 * stores the book in the static currentBook before downloadBook runs, either at once or from
 * onRequestPermissionsResult once storage permission is granted.
 */
package fr.zalnetra.android.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.StudentActions;

import com.cocosw.bottomsheet.BottomSheet;
import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.listeners.BookTapListener;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.ui.adapters.BookFormationAdapter;
import com.calleto.tourillon.ui.TourillonFragment;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.PracticeActivity;
import fr.zalnetra.android.exos.ExercicesActivity;

import java.util.ArrayList;

public class BookFormationFragment extends TourillonFragment {

    /**
     * Book picked by the last "cours" choice and the only input of downloadBook. Being static, it
     * is shared by every instance of this fragment, so it is still there when the permission
     * callback resumes the download.
     */
    private static Book currentBook;
    /**
     * Mark count read in onCreateView. The "Vous avez fait N devoir(s)." toasts show this value as
     * it was when the view was built, not a count read at tap time.
     */
    private int nbMarks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass view is built but not used; this fragment returns its own inflated layout
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.fragment_formation, container, false);

        RecyclerView gridView = (RecyclerView) v.findViewById(R.id.grid_formation);
        TextView noBooks      = (TextView) v.findViewById(R.id.no_book);

        // Tells RecyclerView that adapter changes do not alter the grid's own size, so it can skip
        // a full relayout when items change.
        gridView.setHasFixedSize(true);

        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Opened here and closed at the end of onCreateView. The tap listener built below never
        // touches it, so taps do not need the database to stay open.
        HelpMeDbHandler bdd = new HelpMeDbHandler(this.getActivity());

        // Asks the handler to load the active student only when the singleton is empty, then reads
        // the singleton again.
        if (Student.getInstance() == null) bdd.loadActiveStudent();
        final Student student = Student.getInstance();

        String nbmarks = String.valueOf(bdd.getNbMarks(student.getNum_eleve()));

        String nbmarks_final;

        // The count is read as text, so any value whose text contains "null" counts as zero. For
        // example, "null" gives 0 and "7" gives 7.
        if(nbmarks.contains("null")) {

            nbmarks_final = "0";
        }
        else {

            nbmarks_final = nbmarks;
        }

        Log.d("joyPAD", "nbmarks_final = " + nbmarks_final);

        nbMarks = Integer.valueOf(nbmarks_final);

        // Each limit is the highest book order that an enrolled student may open in one family.
        // bloc1 is for AUXVET books, bloc2 for VENDA books and bloc3 for TOILET books.
        int limit_bloc1 = 4;
        int limit_bloc2 = 7;
        int limit_bloc3 = 9;

        // The first two branches between them cover every count, and the two later checks override
        // them. A count below 6 gives 4/4/4, 6 to 9 and 11 give 9/8/7, exactly 10 gives 9/8/13,
        // and 12 or more gives 13/13/13.
        if (nbMarks < 6) {

            limit_bloc1 = 4;
            limit_bloc2 = 4;
            limit_bloc3 = 4;
        }
        else if (nbMarks > 5) {

            limit_bloc1 = 9;
            limit_bloc2 = 8;
            limit_bloc3 = 7;
        }

        if (nbMarks > 9 && nbMarks < 11 ) {

            limit_bloc1 = 9;
            limit_bloc2 = 8;
            limit_bloc3 = 13;
        }

        if (nbMarks > 11) {

            limit_bloc1 = 13;
            limit_bloc2 = 13;
            limit_bloc3 = 13;
        }

        // Only when a student is present are books fetched and the visibility of the grid and the
        // empty-list message set.
        if (student != null) {
            System.out.println("NUM_ELEVE = " + student.getNum_eleve());

            // Fetches the books of the student's work plan, together with the student's number.
            final ArrayList<Book> books = bdd.getAllBooks(student.getPlan_travail(), student.getNum_eleve());

            // A null list switches the grid off and shows the no_book message instead.
            if (books != null) {
                gridView.setVisibility(View.VISIBLE);
                noBooks.setVisibility(View.GONE);

                BookFormationAdapter ba = new BookFormationAdapter(this.getActivity(), books);

                // Final copies are needed because the anonymous listener can only capture locals
                // that are never reassigned, and the limit_bloc variables were.
                final int db_limit_bloc1 = limit_bloc1;
                final int db_limit_bloc2 = limit_bloc2;
                final int db_limit_bloc3 = limit_bloc3;

                // The first three families share one pattern. Above the family's limit, a free
                // student gets the fallback menu only for order 1 on an AUXVET or TOILET plan, and
                // an enrolled student gets the mark-count toast. At or below the limit, free
                // students follow the same order-1 rule, and enrolled students get a menu for
                // orders below 14 and warningOpenBar otherwise.
                ba.setBookTapListener(new BookTapListener() {
                    @Override
                    public void getBook(final Book book) {

                        /**
                         * Si les livres sont des auxiliaires vétérinaires
                         */
                        if (book.getId_plan_travail().contains("AUXVET") || book.getId_plan_travail().contains("AUXVET-T")
                            || book.getId_plan_travail().contains("AUXACA1") || book.getId_plan_travail().contains("AUXACA2")
                            || book.getId_plan_travail().contains("AUXACA3")) {

                            // Example: with 5 marks this limit is 4. An enrolled student tapping
                            // order 5 then sees "Vous avez fait 5 devoir(s).", while order 4 opens
                            // showBookMenuFallback.
                            if (book.getOrder() > db_limit_bloc1) {

                                if (student.isFree()) {

                                    // && binds tighter than ||, so this reads (plan has AUXVET and
                                    // order 1) or (plan has TOILET and order 1). It tests the
                                    // student's plan, not the book's.
                                    if (student.getPlan_travail().contains("AUXVET") && book.getOrder() == 1 || student.getPlan_travail().contains("TOILET") && book.getOrder() == 1) {

                                        showBookMenuFallback(book, student);

                                    } else {

                                        Toast.makeText(getActivity(), "Pour avoir accès à ce cours, il faut être inscrit comme élève. Vous pouvez en faire la démarche depuis l'accueil.", Toast.LENGTH_LONG).show();
                                    }

                                } else {

                                    Toast.makeText(getActivity(), "Vous avez fait " + nbMarks + " devoir(s).", Toast.LENGTH_LONG).show();

                                }

                            } else {

                                if (student.isFree()) {

                                    if (student.getPlan_travail().contains("AUXVET") && book.getOrder() == 1 || student.getPlan_travail().contains("TOILET") && book.getOrder() == 1) {

                                        showBookMenuFallback(book, student);

                                    } else {

                                        Toast.makeText(getActivity(), "Pour avoir accès à ce cours, il faut être inscrit comme élève. Vous pouvez en faire la démarche depuis l'accueil.", Toast.LENGTH_LONG).show();

                                    }

                                } else {

                                    if (book.getOrder() < 14) {

                                        // Enrolled students in the AUXVET family get the same
                                        // fallback menu as free students.
                                        showBookMenuFallback(book, student);

                                    } else {

                                        HelpMe.warningOpenBar(getActivity(), student);
                                    }
                                }
                            }
                        }

                        /**
                         * Si les livres sont des vendeurs
                         */
                        else if (book.getId_plan_travail().contains("VENDA") || book.getId_plan_travail().contains("VENDA-T")
                                || book.getId_plan_travail().contains("VENDACA1") || book.getId_plan_travail().contains("VENDACA2")
                                || book.getId_plan_travail().contains("VENDACA3")) {

                            // Example: with 10 marks this limit is 8. Order 9 then gives enrolled
                            // students the mark-count toast, while order 8 opens showBookMenuAlt.
                            if (book.getOrder() > db_limit_bloc2) {

                                if (student.isFree()) {

                                    if (student.getPlan_travail().contains("AUXVET") && book.getOrder() == 1 || student.getPlan_travail().contains("TOILET") && book.getOrder() == 1) {

                                        showBookMenuFallback(book, student);

                                    } else {

                                        Toast.makeText(getActivity(), "Pour avoir accès à ce cours, il faut être inscrit comme élève. Vous pouvez en faire la démarche depuis l'accueil.", Toast.LENGTH_LONG).show();
                                    }

                                } else {

                                    Toast.makeText(getActivity(), "Vous avez fait " + nbMarks + " devoir(s).", Toast.LENGTH_LONG).show();

                                }

                            } else {

                                if (student.isFree()) {

                                    if (student.getPlan_travail().contains("AUXVET") && book.getOrder() == 1 || student.getPlan_travail().contains("TOILET") && book.getOrder() == 1) {

                                        showBookMenuFallback(book, student);

                                    } else {

                                        Toast.makeText(getActivity(), "Pour avoir accès à ce cours, il faut être inscrit comme élève. Vous pouvez en faire la démarche depuis l'accueil.", Toast.LENGTH_LONG).show();

                                    }

                                } else {

                                    if (book.getOrder() < 14) {

                                        // Vendor books are the only ones that reach
                                        // showBookMenuAlt.
                                        showBookMenuAlt(book, student);

                                    } else {

                                        HelpMe.warningOpenBar(getActivity(), student);
                                    }
                                }
                            }
                        }

                        /**
                         * Si les livres sont des toilettées
                         */
                        else if (book.getId_plan_travail().contains("TOILET") || book.getId_plan_travail().contains("TOILET-T")
                                || book.getId_plan_travail().contains("TOILACA1") || book.getId_plan_travail().contains("TOILACA2")
                                || book.getId_plan_travail().contains("TOILACA3")) {

                            // With exactly 10 marks this limit is 13, so every order up to 13 is
                            // open. With 11 marks it falls back to 7.
                            if (book.getOrder() > db_limit_bloc3) {

                                if (student.isFree()) {

                                    if (student.getPlan_travail().contains("AUXVET") && book.getOrder() == 1 || student.getPlan_travail().contains("TOILET") && book.getOrder() == 1) {

                                        showBookMenuFallback(book, student);

                                    } else {

                                        Toast.makeText(getActivity(), "Pour avoir accès à ce cours, il faut être inscrit comme élève. Vous pouvez en faire la démarche depuis l'accueil.", Toast.LENGTH_LONG).show();
                                    }

                                } else {

                                    Toast.makeText(getActivity(), "Vous avez fait " + nbMarks + " devoir(s).", Toast.LENGTH_LONG).show();

                                }

                            } else {

                                if (student.isFree()) {

                                    if (student.getPlan_travail().contains("AUXVET") && book.getOrder() == 1 || student.getPlan_travail().contains("TOILET") && book.getOrder() == 1) {

                                        showBookMenuFallback(book, student);

                                    } else {

                                        Toast.makeText(getActivity(), "Pour avoir accès à ce cours, il faut être inscrit comme élève. Vous pouvez en faire la démarche depuis l'accueil.", Toast.LENGTH_LONG).show();

                                    }

                                } else {

                                    if (book.getOrder() < 14) {

                                        // Grooming books are the only ones that reach
                                        // showBookMenu.
                                        showBookMenu(book, student);

                                    } else {

                                        HelpMe.warningOpenBar(getActivity(), student);
                                    }
                                }
                            }
                        }

                        /**
                         * Autres livres
                         */
                        else {

                            // Books outside the three families ignore the mark limits. Access
                            // depends on free status, then on downloadability, then on
                            // HelpMe.isCourseAvailable.
                            if (student.isFree()) {

                                // A free student gets the exercise-free menu only for order 4 on
                                // an SMTC plan, or for order 1 on a CAPECP, CAPPE or ADV plan.
                                if (student.getPlan_travail().contains("SMTC") && book.getOrder() == 4
                                        || student.getPlan_travail().contains("CAPECP") && book.getOrder() == 1
                                        || student.getPlan_travail().contains("CAPPE") && book.getOrder() == 1
                                        || student.getPlan_travail().contains("ADV") && book.getOrder() == 1) {

                                    showBookMenuNoExercises(book, student);

                                } else {

                                    Toast.makeText(getActivity(), "Pour avoir accès à ce cours, il faut être inscrit comme élève. Vous pouvez en faire la démarche depuis l'accueil.", Toast.LENGTH_LONG).show();
                                }

                            } else if (!HelpMe.isBookDownloadable(book)) {

                                // A book that HelpMe reports as not downloadable shows
                                // warningPlateforme instead of any menu.
                                HelpMe.warningPlateforme(getActivity());

                            } else {

                                System.out.println(book.getNb_devoirs_declencheurs());

                                // When the course is not available, the toast quotes the book's
                                // own required count, getNb_devoirs_declencheurs.
                                if (HelpMe.isCourseAvailable(getActivity(), student, book)) {

                                    showBookMenuNoExercises(book, student);

                                } else {

                                    Toast.makeText(getActivity(), "Vous devez avoir fait " + book.getNb_devoirs_declencheurs() + " devoirs pour avoir accès à ce cours", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });
                // The adapter is attached only after its listener is set, so every tap reaches the
                // routing above.
                gridView.setAdapter(ba);

            } else {
                gridView.setVisibility(View.GONE);
                noBooks.setVisibility(View.VISIBLE);
            }
        }
        // Runs whether or not a student or books were found, so the handler is closed on every
        // path through onCreateView.
        bdd.close();

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request issued by the "cours" handlers is handled here; other request
        // codes are ignored.
        if (requestCode == HelpMe.MY_PERMISSIONS_REQUEST_FILES) {
            // Index 0 is the single requested permission, WRITE_EXTERNAL_STORAGE. An empty array,
            // which Android sends when the request is interrupted, counts as refused.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Downloads the book stored in currentBook by the "cours" handler that asked for
                // permission.
                downloadBook();

            } else {

                Toast.makeText(getActivity(),  "Vous n'avez pas autorisé l'application à accéder à vos fichiers. Télchargement/lecture impossible", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The sheet comes from menu_formation. "cours" downloads the book, asking for storage
     * permission first if it is missing. "exercices" opens the chapters with exercises. "devoirs" only shows warningDevoir. showBookMenuAlt and
     * showBookMenuFallback behave the same way.
     */
    private void showBookMenu (final Book book, final Student student) {

        BottomSheet.Builder bookMenu = new BottomSheet.Builder(getActivity());

        bookMenu.title(book.getTitle());

        // menu_formation provides the item ids that the switch below compares against.
        bookMenu.sheet(R.menu.menu_formation);

        bookMenu.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // i is the id of the chosen menu item, matched against R.id values; an id with no
                // case does nothing.
                switch (i) {

                    case R.id.cours:

                        // downloadBook, here or after the permission is granted, takes this book
                        currentBook = book;

                        boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED);

                        if (!hasPermission) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    HelpMe.MY_PERMISSIONS_REQUEST_FILES);

                        } else {

                            downloadBook();
                        }

                        break;

                    case R.id.exercices:

                        // The chapters with interactive exercises (hint "chapters_start")
                        if (parentActivity.handleTourillonLimitedClick("chapters_start"))
                            startActivity(new Intent(getActivity(), ExercicesActivity.class));

                        break;

                    case R.id.devoirs:

                        HelpMe.warningDevoir(getActivity());

                        break;
                }
            }
        });

        bookMenu.show();
    }

    /**
     * Reached only from the vendor branch of the tap listener, for enrolled students with a book
     * order at or below the limit and below 14.
     */
    private void showBookMenuAlt (final Book book, final Student student) {

        BottomSheet.Builder bookMenu = new BottomSheet.Builder(getActivity());

        bookMenu.title(book.getTitle());

        bookMenu.sheet(R.menu.menu_formation);

        bookMenu.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i) {

                    case R.id.cours:

                        // downloadBook, here or after the permission is granted, takes this book
                        currentBook = book;

                        boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED);

                        if (!hasPermission) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    HelpMe.MY_PERMISSIONS_REQUEST_FILES);

                        } else {

                            downloadBook();
                        }

                        break;

                    case R.id.exercices:

                        // The chapters with interactive exercises (hint "chapters_start")
                        if (parentActivity.handleTourillonLimitedClick("chapters_start"))
                            startActivity(new Intent(getActivity(), ExercicesActivity.class));

                        break;

                    case R.id.devoirs:

                        HelpMe.warningDevoir(getActivity());

                        break;
                }
            }
        });

        bookMenu.show();
    }

    /**
     * Used only for books outside the three families. Its sheet, menu_formation_sans_exos, has no
     * exercices case. "cours" downloads directly once
     * handleTourillonLimitedClick("formation_start") allows it. "devoirs" turns away free
     * students.
     */
    private void showBookMenuNoExercises (final Book book, final Student student) {

        final BottomSheet.Builder bookMenu = new BottomSheet.Builder(getActivity());

        bookMenu.title(book.getTitle());

        bookMenu.sheet(R.menu.menu_formation_sans_exos);

        bookMenu.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i) {

                    case R.id.cours:

                        // When the gate returns false, the choice does nothing: no book is stored
                        // and no download is tried.
                        if (parentActivity.handleTourillonLimitedClick("formation_start")) {

                            // downloadBook, after the permission is granted, takes this book
                            currentBook = book;

                            boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED);

                            if (!hasPermission) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        HelpMe.MY_PERMISSIONS_REQUEST_FILES);

                            }

                            // Unlike the other menus, the download is tried even right after
                            // permission was requested. Any exception becomes the toast below, and
                            // only a download that started is reported and scored.
                            try {

                                // Unlike downloadBook, this passes the captured book and not
                                // currentBook, so it does not depend on the static field.
                                HelpMe.downloadURL(getActivity(), book, R.drawable.ic_launcher_push, PracticeActivity.class, -1);

                                Analytics.sendDownload(getActivity(), book.getTitle());

                                StudentActions.addScore("oct", getActivity());
                            } catch (Exception exc) {
                                System.out.println(exc.getMessage());

                                Toast.makeText(getActivity(), "Veuillez donner l'autorisation à l'application de télécharger les livres et réessayez.", Toast.LENGTH_LONG).show();
                            }
                        }

                        break;

                    case R.id.devoirs:

                        // Free students are refused here with a toast, while enrolled students get
                        // the same warningDevoir as in the other menus.
                        if (student.isFree()) {
                            Toast.makeText(getActivity(), "Vous devez être inscrit(e) pour faire les devoirs notés.", Toast.LENGTH_LONG).show();
                        } else {
                            HelpMe.warningDevoir(getActivity());
                        }

                        break;
                }
            }
        });

        bookMenu.show();
    }

    /**
     * Reached from every free-student order-1 case in the three families, and for enrolled
     * students from the AUXVET family below order 14.
     */
    private void showBookMenuFallback (final Book book, final Student student) {

        BottomSheet.Builder bookMenu = new BottomSheet.Builder(getActivity());

        bookMenu.title(book.getTitle());

        bookMenu.sheet(R.menu.menu_formation);

        bookMenu.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i) {

                    case R.id.cours:

                        // downloadBook, here or after the permission is granted, takes this book
                        currentBook = book;

                        boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED);

                        if (!hasPermission) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    HelpMe.MY_PERMISSIONS_REQUEST_FILES);

                        } else {

                            downloadBook();
                        }

                        break;

                    case R.id.exercices:

                        // The chapters with interactive exercises (hint "chapters_start")
                        if (parentActivity.handleTourillonLimitedClick("chapters_start"))
                            startActivity(new Intent(getActivity(), ExercicesActivity.class));

                        break;

                    case R.id.devoirs:

                        HelpMe.warningDevoir(getActivity());

                        break;
                }
            }
        });

        bookMenu.show();
    }

    /**
     * Precondition: a "cours" handler has set currentBook. It starts the download, then reports it
     * to Analytics under the book title, then adds a score entry for the student. It is called
     * directly when permission is already held, or from onRequestPermissionsResult after a grant.
     */
    private void downloadBook () {

        HelpMe.downloadURL(getActivity(), currentBook, R.drawable.ic_launcher_push, PracticeActivity.class, -1);
        Analytics.sendDownload(getActivity(), currentBook.getTitle());

        StudentActions.addScore("oct", getActivity());
    }
}
