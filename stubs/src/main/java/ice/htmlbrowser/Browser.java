// Stand-in for the ICE HTML browser bean (ice.htmlbrowser.Browser): the component AWTText creates;
// all it does is Document's.
package ice.htmlbrowser;

public class Browser extends Document {
}
