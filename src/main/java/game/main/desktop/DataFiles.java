/*
 * Build tool run as a main: encrypts every top-level .json file in the source folder with the data
 * key and writes the hex text to the target folder under the same file name.
 */
package game.main.desktop;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.util.CryptoUtils;

/**
 * The build's data step: writes each readable table {@code src/main/data/*.json} into the
 * classes' {@code data/} folder in the form that the game reads, the hex of its DES encryption
 * with the data key. Run by the pom after the classes are compiled.
 */
public final class DataFiles {
    private DataFiles() {
    }

    /**
     * args[0] is the source folder and args[1] the target; with fewer arguments it fails before
     * writing anything.
     */
    public static void main(String[] args) throws IOException {
        Path source = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        // Creates the target folder and any missing parents; output files that already exist are
        // overwritten.
        Files.createDirectories(target);
        // Only the source folder itself is listed, not its subfolders, and any read or write
        // failure ends the run with an IOException.
        try (DirectoryStream<Path> tables = Files.newDirectoryStream(source, "*.json")) {
            for (Path table : tables) {
                String text = new String(Files.readAllBytes(table), StandardCharsets.UTF_8);
                String packed = CryptoUtils.desEncryptToHex(text, DesktopKeys.DATA_KEY);
                Files.write(target.resolve(table.getFileName()), packed.getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
