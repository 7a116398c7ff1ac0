// Stands in for androidx.appcompat.app.AppCompatActivity under its obfuscated name c.
package androidx.appcompat.app;

/**
 * The AppCompatActivity as MainActivity extends it.
 */
public class c extends AppCompatActivity {
}
