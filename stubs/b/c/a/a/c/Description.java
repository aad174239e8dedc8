// Stand-in for the chart library's (MPAndroidChart) chart description text; the callers only
// switch it on or off, and the plain charts draw no description.
package b.c.a.a.c;

public class Description extends ComponentBase {
}
