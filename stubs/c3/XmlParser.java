package c3;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;

/**
 * Stand-in for the renamed XmlReader of the libGDX copy the game was built against: parse reads a
 * file, and XmlNode is XmlReader.Element with child = getChildByName, text = getText.
 */
public class XmlParser {
    private final XmlReader reader = new XmlReader();

    public XmlNode parse(FileHandle file) {
        return new XmlNode(reader.parse(file));
    }

    public static class XmlNode {
        private final XmlReader.Element element;

        XmlNode(XmlReader.Element element) {
            this.element = element;
        }

        public XmlNode child(String name) {
            return new XmlNode(element.getChildByName(name));
        }

        public String text() {
            return element.getText();
        }
    }
}
