// Stand-in for the host, the node server that is not part of this project (see README).
package nx.server;

import com.appjangle.api.Client;
import com.appjangle.api.Node;
import com.ononedb.nextweb.nodes.OnedbToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import nx.auth.v01.Token.Authorization;
import nx.core.Addressable;
import nx.core.Nx;
import nx.core.statements.v01.AppendStatement;
import nx.core.statements.v01.InsertStatement;
import nx.core.statements.v01.PutStatement;
import nx.persistence.statements.v01.ManagedAppendStatement;
import nx.persistence.statements.v01.ManagedInsertStatement;
import nx.persistence.statements.v01.ManagedPutStatement;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.CommitMessage;
import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;
import nx.remote.messages.v01.ClearVersionsMessageData;
import nx.remote.messages.v01.PostMessage;
import nx.remote.messages.v01.PullVersionsMessageData;
import nx.remote.messages.v01.ResolveMessageData;
import nx.server.auth.AuthorizationPolicy;
import nx.server.auth.AuthorizationPolicy.AuthCallback;
import nx.server.auth.internal.TokenNodeAuthorizer;
import nx.server.auth.internal.policies.AppendRealmProtectionPolicy;
import nx.server.auth.internal.policies.BlockPutsPolicy;
import nx.server.auth.internal.policies.MasterSecretPolicy;
import nx.server.auth.internal.policies.PreventChangingNodesForServerRootPolicy;
import nx.server.auth.internal.policies.TokenGuardPolicy;

/**
 * Does the host's part: reads a file of nodes and messages, puts the nodes into the stand-in
 * store, and hands each message with the client to every policy, printing what each decides.
 */
public final class ExampleHost
{

	private final Client client;

	private final List<AuthorizationPolicy> policies = new ArrayList<AuthorizationPolicy>();

	public static void main(final String[] args) throws IOException
	{
		final ExampleHost host = new ExampleHost(new Client());
		for (final String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				host.read(line);
			}
		}
	}

	/**
	 * Reads one line: the master secret, a node, a token node or a message.
	 */
	public void read(final String line)
	{
		final String[] words = line.trim().split("\\s+");
		if (words[0].equals("secret")) {
			policies.add(new MasterSecretPolicy(words[1]));
			policies.add(new BlockPutsPolicy(words[1]));
			policies.add(new PreventChangingNodesForServerRootPolicy());
			policies.add(new AppendRealmProtectionPolicy(words[1]));
			policies.add(new TokenGuardPolicy(new TokenNodeAuthorizer(words[1])));
		} else if (words[0].equals("node")) {
			client.store(words[1], null);
		} else if (words[0].equals("token")) {
			client.store(words[1], new OnedbToken(words[2], Authorization.valueOf(words[3]), words[4]));
		} else {
			final AuthorizedRemoteNetworkMessage message = message(line);
			System.out.println(line);
			for (final AuthorizationPolicy policy : policies) {
				System.out.println("  " + policy.getClass().getSimpleName() + " " + decide(policy, message, client));
			}
		}
	}

	/**
	 * Builds the message of a line such as "resolve NODE TOKEN" or "append TO WHICH TOKEN ref".
	 */
	public static AuthorizedRemoteNetworkMessage message(final String line)
	{
		final String[] words = line.trim().split("\\s+");
		final Addressable node = Nx.reference(words[1]);
		if (words[0].equals("resolve")) {
			return new ResolveMessageData(node, words[2]);
		} else if (words[0].equals("pull")) {
			return new PullVersionsMessageData(node, words[2]);
		} else if (words[0].equals("post")) {
			return new PostMessage(node, words[2]);
		} else if (words[0].equals("clear")) {
			return new ClearVersionsMessageData(node, words[2]);
		} else if (words[0].equals("put")) {
			return new CommitMessage(node, words[2], new ManagedPutStatement<PutStatement>(new PutStatement()));
		}
		final Addressable which = words.length > 4 && words[4].equals("ref") ? Nx.reference(words[2])
		        : new Node(words[2], null);
		if (words[0].equals("append")) {
			return new CommitMessage(node, words[3],
			        new ManagedAppendStatement<AppendStatement>(new AppendStatement(which, node)));
		} else if (words[0].equals("insert")) {
			return new CommitMessage(node, words[3],
			        new ManagedInsertStatement<InsertStatement>(new InsertStatement(which, node)));
		}
		throw new IllegalArgumentException("Unknown line [" + line + "]");
	}

	/**
	 * What the policy decides for the message: each callback as one text.
	 */
	public static String decide(final AuthorizationPolicy policy, final AuthorizedRemoteNetworkMessage message,
	        final Client client)
	{
		final Outcome outcome = new Outcome();
		policy.authorize(message, client, outcome);
		return outcome.toString();
	}

	/**
	 * Writes down each callback it receives, joined by "; ".
	 */
	public static final class Outcome implements AuthCallback
	{

		private final StringBuilder text = new StringBuilder();

		@Override
		public void onAuthorized(final Addressable nodeForWhichAuthorizationWasValid)
		{
			add("authorized " + (nodeForWhichAuthorizationWasValid == null ? "-" : nodeForWhichAuthorizationWasValid.getURI()));
		}

		@Override
		public void onUnauthorized(final RemoteInvalidAuthorizationCause cause)
		{
			add("unauthorized " + cause.serialize());
		}

		@Override
		public void onFailure(final Throwable t)
		{
			add("failure " + t.getMessage());
		}

		@Override
		public String toString()
		{
			return text.toString();
		}

		private void add(final String outcome)
		{
			text.append(text.length() == 0 ? "" : "; ").append(outcome);
		}
	}

	public ExampleHost(final Client client)
	{
		this.client = client;
	}
}
