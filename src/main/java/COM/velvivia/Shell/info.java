/*
 * Shows the values of VM parameters chosen by exact name, category or name prefix, and explains
 * them through help. main resolves each argument to parameters, gathers them in a TreeSet and
 * passes an iterator to showMultiple. showMultiple prints each name padded to a common width,
 * followed by its value.
 */
package COM.velvivia.Shell;

import java.util.Iterator;
import java.util.TreeSet;

public class info{
	public final static String synopsis="View various system parameters";

	public static void help(String argv[]){
		if (argv.length==0){
			int maxWidth=VMParameter.maxWidth();

			System.out.println();
			System.out.println("syntax:  info [ PARAMETER | CATEGORY ] ...");
			System.out.println();
			System.out.println("You can view the following parameters"+
					   " ('help info PARAMETER' for details):");
			System.out.println();
			Iterator parameters=VMParameter.parameters();
			while(parameters.hasNext()){
				VMParameter param=(VMParameter)parameters.next();
				String name=param.getName();

				System.out.print("  "+name);
				// Padding runs to maxWidth inclusive, so every synopsis starts one column past the
				// widest name.
				for(int i=name.length();i<=maxWidth;i++)
					System.out.print(' ');
				System.out.println(param.synopsis());
			}
			System.out.println();
			System.out.println(Utils.wrapText("With no argument, values of"+
							  " all parameters are displayed."+
							  "  You can type just a few characters"+
							  " to see all parameters that match"+
							  " that prefix.  Or, instead  of a"+
							  " single parameter name you can use"+
							  " one of the following categories"+
							  " to see a set of related"+
							  " parameters:",80));
			System.out.println();
			Iterator categories=VMParameter.categories();
			while(categories.hasNext())
				System.out.println("  "+categories.next());
			System.out.println();
			System.out.println("Use the set command to change values");
		}else VMParameter.help(argv);
	}

	public static void main(String args[]){
		Iterator i;

		if (args.length==0)
			i=VMParameter.parameters();
		else{
			// The TreeSet drops duplicates when arguments overlap, and it prints in the set's sort
			// order rather than in argument order.
			TreeSet params=new TreeSet();

			// First, try for a parameter match
			for(int j=0;j<args.length;j++){
				VMParameter param=VMParameter.getParameter(args[j]);

				if (param==null){
					// If that didn't work, try for a category name match
					i=VMParameter.getCategory(args[j]);

					if (i==null)
						// Or finally a prefix match
						i=VMParameter.getMatchingParameters(args[j],false);

					// The first argument that matches nothing stops the command before any value
					// is printed.
					if (i==null || !i.hasNext()){
						System.err.println(args[j]+" is not a valid parameter ('help info' for a list)");
						return;
					}

					while(i.hasNext())
						params.add(i.next());
				}else params.add(param);
			}
			i=params.iterator();
		}

		showMultiple(i);
	}

	private static void showMultiple(Iterator i){
		int maxWidth=VMParameter.maxWidth();

		while(i.hasNext()){
			VMParameter param=(VMParameter)i.next();
			String name=param.getName();

			System.out.print(name);
			for(int j=name.length();j<=maxWidth;j++)
				System.out.print(' ');


			try{
				System.out.println(param.getValue());
			}catch(ThreadDeath e){
				throw e;
			}catch(Error e){
				System.out.println(e);
			}catch(RuntimeException e){
				System.out.println(e);
			}
		}
	}
}
