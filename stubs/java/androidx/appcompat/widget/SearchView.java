// Stands in for androidx.appcompat.widget.SearchView with its OnQueryTextListener and
// OnCloseListener.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A search field: iconified it shows a search button; expanded it shows the query field, whose
 * id is the app's search_src_text, and a close button. Each change of the query and each submit
 * goes to the query listener; the close button goes to the close listener first.
 */
public class SearchView extends LinearLayout {

    /**
     * Told of each change of the query and of each submit; returning true means the listener
     * handled it.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * Told when the user closes the search; returning true means the listener handled it and the
     * view is left as it is.
     */
    public interface OnCloseListener {
        boolean onClose();
    }

    private final ImageView searchButton;
    private final EditText queryText;
    private final ImageView closeButton;
    private OnQueryTextListener queryTextListener;
    private OnCloseListener closeListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchButton = new ImageView(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(view -> setIconified(false));
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        queryText = new EditText(context);
        int queryId = getResources().getIdentifier("search_src_text", "id", context.getPackageName());
        if (queryId != 0) {
            queryText.setId(queryId);
        }
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.setBackground(null);
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        queryText.setOnEditorActionListener((view, actionId, event) -> {
            submitQuery();
            return true;
        });
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(view -> onCloseClicked());
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setIconified(true);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Opens the query field and gives it the focus and the keyboard.
     */
    public void onActionViewExpanded() {
        setIconified(false);
    }

    /**
     * Clears the query and closes the field.
     */
    public void onActionViewCollapsed() {
        queryText.setText("");
        setIconified(true);
    }

    /**
     * Shows the search button alone, or the query field with its close button.
     */
    private void setIconified(boolean iconify) {
        searchButton.setVisibility(iconify ? VISIBLE : GONE);
        queryText.setVisibility(iconify ? GONE : VISIBLE);
        closeButton.setVisibility(iconify ? GONE : VISIBLE);
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (iconify) {
            queryText.clearFocus();
            keyboard.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            queryText.requestFocus();
            keyboard.showSoftInput(queryText, 0);
        }
    }

    /**
     * Sends a non-empty query to the listener; when the listener leaves it, the keyboard is
     * hidden.
     */
    private void submitQuery() {
        String query = queryText.getText().toString();
        if (TextUtils.getTrimmedLength(query) == 0) {
            return;
        }
        if (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query)) {
            queryText.clearFocus();
            InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Clears a typed query; with none, closes the field unless the close listener handles it.
     */
    private void onCloseClicked() {
        if (queryText.getText().length() > 0) {
            queryText.setText("");
            queryText.requestFocus();
            return;
        }
        if (closeListener == null || !closeListener.onClose()) {
            setIconified(true);
        }
    }
}
