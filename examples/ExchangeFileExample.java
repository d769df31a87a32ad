/*
 * Reads the startup file named by the first argument and prints what it finds. That covers its
 * validity, the candidate and exam names, custom fonts with their sizes, colour schemes, mask
 * files, each definition's name with its encryption key and IV, and the candidate photo's size. It
 * then reads the item update file named by the second argument and prints the first field of each
 * update record. Any ExchangeFileException escapes main.
 */
import com.dorlera.exam.xfile.ItemUpdateFile;
import com.dorlera.exam.xfile.StartupFile;
import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;

import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.BasicConfigurator;

/**
 * Reads a startup file and an item update file and prints what the library finds in them.
 * Usage: ExchangeFileExample startup-file item-update-file
 */
public class ExchangeFileExample {

    public static void main(final String[] args) throws Exception {

        // Sends log4j output to the console with a default layout, so the library's logging shows
        // without a configuration file.
        BasicConfigurator.configure();

        final StartupFile startup = new StartupFile(args[0]);
        System.out.println("Valid: " + startup.isValid());
        System.out.println("Candidate: " + startup.getCandidateFirstName() + " " + startup.getCandidateLastName());
        System.out.println("Exam: " + startup.getExamName() + " - " + startup.getExamTitle());

        for (final Map.Entry<String, Integer> font : startup.getAvailableCustomFonts().entrySet()) {
            System.out.println("Font: " + font.getKey() + " " + font.getValue());
        }
        System.out.println("Colour schemes: " + startup.getAvailableCustomColorSchemes());
        System.out.println("Mask files: " + startup.getAvailableMaskFiles());

        final ExchangeFileSection definitions = startup.getDefinitionData();
        // The column is looked up once by its header name before the loop, and getFieldIndex
        // throws when the header lacks it.
        final int name = definitions.getFieldIndex(StartupFile.DEF_FLD_NAME);
        for (final Iterator<ExchangeFileRecord> i = definitions.getRecords(); i.hasNext();) {
            final ExchangeFileRecord definition = i.next();
            System.out.println("Definition: " + definition.getField(name) + " key " + startup.getEncryptionKey(definition)
                    + " IV " + startup.getEncryptionInitializationVector(definition));
        }

        final ImageIcon photo = startup.getCandidatePhoto();
        System.out.println("Photo: " + photo.getIconWidth() + "x" + photo.getIconHeight());

        final ItemUpdateFile updates = new ItemUpdateFile(args[1]);
        // Records come back in file order, and field 0 is the first header column.
        for (final Iterator<ExchangeFileRecord> i = updates.getUpdatesSection().getRecords(); i.hasNext();) {
            System.out.println("Update: " + i.next().getField(0));
        }
    }
}
