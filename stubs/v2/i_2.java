// Stand-in for the object that R8 merged into ChannelTableHelper(kind) as its default target (short
// name v2.i_2, also used elsewhere for MediaLoadData and ProfileInstaller.DiagnosticsCallback, which are
// named by their real names there). No member of it is used.
package v2;

public final class i_2 {
}
