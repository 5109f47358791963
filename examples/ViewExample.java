/*
 * Does the part of a model-management host for the SQL view gateways: reads
 * view SQL from the file named, or from standard input, parses it with
 * SQLView2Obj into a model, hands the model to Obj2SQLView.execute, and prints
 * the text it gives, then how many regions each line of it holds.
 */

import com.syritor.gateway.sqlview.Obj2SQLView;
import com.syritor.gateway.sqlview.SQLView2Obj;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.rdf.implementation.model.ModelImpl;
import org.w3c.rdf.model.Model;
import org.w3c.rdf.util.ModelConsumer;
import org.xml.sax.InputSource;

public class ViewExample {
  @SuppressWarnings("unchecked")
  public static void main(String[] args) throws Exception {
    // With no argument the SQL is read from standard input, so the example can sit at the end of a
    // pipe.
    InputSource source = args.length > 0
      ? new InputSource(new FileReader(args[0]))
      : new InputSource(System.in);
    Model model = new ModelImpl();
    new SQLView2Obj().parse(source, new ModelConsumer(model));

    List inputs = new ArrayList();
    inputs.add(model);
    // The gateway gives two outputs: the view text first, then one list of regions for each output
    // line.
    List outputs = new Obj2SQLView().execute(inputs);

    System.out.println(outputs.get(0));
    // a comment, so that the output can be read again
    System.out.print("# regions per line:");
    List lines = (List)outputs.get(1);
    // The text ends in a newline, which opens one last line with no regions, so the counts end in
    // 0.
    for (int i = 0; i < lines.size(); i++)
      System.out.print(" " + ((List)lines.get(i)).size());
    System.out.println();
  }
}
