/*
 * Checks the token authorizer and five authorization policies against a host seeded with one realm
 * node, a notes node below it and three tokens. The authorize helper asks the authorizer directly,
 * and the decide helper builds a message from a text line and lets a policy judge it. Both reduce
 * the callback outcome to one string, so each assertion compares a single text. Seeding runs
 * before each test on fresh fields, so tests share no cache or nodes.
 */
package nx.server.auth;

import static nx.auth.v01.Token.Authorization.READONLY;
import static nx.auth.v01.Token.Authorization.WRITEONLY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.appjangle.api.Client;

import nx.auth.v01.Token.Authorization;
import nx.core.Nx;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.server.ExampleHost;
import nx.server.auth.internal.TokenNodeAuthorizer;
import nx.server.auth.internal.policies.AppendRealmProtectionPolicy;
import nx.server.auth.internal.policies.BlockPutsPolicy;
import nx.server.auth.internal.policies.MasterSecretPolicy;
import nx.server.auth.internal.policies.PreventChangingNodesForServerRootPolicy;
import nx.server.auth.internal.policies.TokenGuardPolicy;

import org.junit.Before;
import org.junit.Test;

/**
 * The six jobs and the rules they rest on, on the stand-in store, joined as the example host joins
 * them.
 */
public class AuthorizationTest
{

	/**
	 * The secret given to every policy and the authorizer as the master secret; tokens of the
	 * realm never use it.
	 */
	private static final String MASTER = "master-secret";

	private static final String REALM = "http://localhost/realm";

	/**
	 * Child of REALM, so lookups on NOTES also reach REALM as its nearest parent.
	 */
	private static final String NOTES = REALM + "/notes";

	private final Client client = new Client();

	private final ExampleHost host = new ExampleHost(client);

	/**
	 * Built once per test instance, so anything it remembers lasts only within one test.
	 */
	private final TokenNodeAuthorizer authorizer = new TokenNodeAuthorizer(MASTER);

	@Before
	public void seed()
	{
		host.read("node " + REALM);
		// Tokens are seeded as child nodes of the node they protect: REALM gets a READONLY and a
		// READWRITE token, and NOTES only a WRITEONLY one.
		host.read("token " + REALM + "/reader reader READONLY read-secret");
		host.read("token " + REALM + "/writer writer READWRITE write-secret");
		host.read("node " + NOTES);
		host.read("token " + NOTES + "/editor editor WRITEONLY edit-secret");
	}

	@Test
	public void tokenNodeAuthorizerJudgesNodeThenParentsAndPassesMasterSecret()
	{
		assertEquals("authorized " + NOTES, authorize(NOTES, "edit-secret", WRITEONLY));
		// NOTES holds no token with write-secret, so the search moves to REALM, where the writer
		// grants READWRITE, which covers the READONLY request; the outcome names REALM as the
		// granting node.
		assertEquals("authorized " + REALM, authorize(NOTES, "write-secret", READONLY));
		assertEquals("authorized " + NOTES, authorize(NOTES, MASTER, Authorization.READWRITE));
	}

	@Test
	public void tokenNodeAuthorizerRefusesWithTheCauseOfNodeAndParents()
	{
		// The reader matches the secret but grants only READONLY, which does not cover WRITEONLY,
		// so the refusal reports the insufficient level instead of no match.
		assertEquals("unauthorized TokenHasInsufficientAuthorization requested WRITEONLY, found READONLY",
		        authorize(REALM, "read-secret", WRITEONLY));
		// The expected list names the tokens of NOTES and of its parent REALM.
		assertEquals("unauthorized NoMatchingTokenFound [editor, reader, writer]", authorize(NOTES, "wrong", READONLY));
		host.read("node http://localhost/open");
		// The open node has a single path segment, so it has no parents and no tokens of its own.
		assertEquals("unauthorized NoMatchingTokenFound [master-secret]", authorize("http://localhost/open", "read-secret", READONLY));
	}

	@Test
	public void tokenNodeAuthorizerPassesMissingNodesButNotMissingParentsOrForeignLinks()
	{
		// A node that is not stored passes even with a wrong token.
		assertEquals("authorized " + REALM + "/missing", authorize(REALM + "/missing", "wrong", READONLY));
		host.read("node http://localhost/ghost/child");
		// The child is stored but its parent is not, so the refusal lists no tokens at all.
		assertEquals("unauthorized NoMatchingTokenFound []", authorize("http://localhost/ghost/child", "read-secret", READONLY));
		host.read("node http://localhost/open");
		// A token node linked from elsewhere, rather than stored below the node, is not accepted.
		client.addLink("http://localhost/open", REALM + "/writer");
		assertEquals("unauthorized NoMatchingTokenFound [master-secret]", authorize("http://localhost/open", "write-secret", READONLY));
		host.read("node http://localhost/real");
		client.addLink("http://localhost/real", REALM + "/writer");
		assertEquals("unauthorized NoMatchingTokenFound [master-secret]", authorize("http://localhost/real", "write-secret", READONLY));
	}

	@Test
	public void tokenNodeAuthorizerCachesUnderGrantingNodeForSameTokenAndAuthorization()
	{
		assertEquals("authorized " + REALM, authorize(NOTES, "read-secret", READONLY));
		// Changing the reader's secret would make read-secret fail on a fresh check.
		host.read("token " + REALM + "/reader reader READONLY changed");
		host.read("node " + NOTES + "/deeper");
		// The answer still names REALM, so the grant from the earlier check is reused for a node
		// further below REALM.
		assertEquals("authorized " + REALM, authorize(NOTES + "/deeper", "read-secret", READONLY));
		// The same token asking WRITEONLY is not served by the READONLY grant and is checked
		// afresh against the changed secrets.
		assertEquals("unauthorized NoMatchingTokenFound [editor, reader, writer]", authorize(NOTES + "/deeper", "read-secret", WRITEONLY));
	}

	@Test
	public void tokenGuardPolicyLetsTheNodeAuthorizerDecide()
	{
		final TokenGuardPolicy guard = new TokenGuardPolicy(authorizer);
		assertEquals("authorized " + REALM, decide(guard, "resolve " + NOTES + " read-secret"));
		assertEquals("unauthorized TokenHasInsufficientAuthorization requested WRITEONLY, found READONLY",
		        decide(guard, "post " + NOTES + " read-secret"));
	}

	@Test
	public void tokenGuardPolicyRequestsTheLevelOfEachMessageType()
	{
		final TokenGuardPolicy guard = new TokenGuardPolicy(authorizer);
		assertEquals("unauthorized TokenHasInsufficientAuthorization requested WRITEONLY, found READONLY",
		        decide(guard, "put " + NOTES + " read-secret"));
		// pull asks only READONLY, unlike put, which asks WRITEONLY, and clear, which asks
		// READWRITE.
		assertEquals("authorized " + REALM, decide(guard, "pull " + NOTES + " read-secret"));
		assertEquals("unauthorized TokenHasInsufficientAuthorization requested READWRITE, found READONLY",
		        decide(guard, "clear " + NOTES + " read-secret"));
		// A message type the guard does not know gets no level and fails with an exception.
		assertThrows(IllegalStateException.class, () -> ExampleHost.decide(guard,
		        new AuthorizedRemoteNetworkMessage(Nx.reference(NOTES), "read-secret") {}, client));
	}

	@Test
	public void appendRealmProtectionPolicyTakesInNodesBelowAndRefusesNewRoots()
	{
		final AppendRealmProtectionPolicy policy = new AppendRealmProtectionPolicy(MASTER);
		assertEquals("authorized " + NOTES + "/new", decide(policy, "append " + NOTES + " " + NOTES + "/new read-secret"));
		assertEquals("unauthorized NoAuthorizationForImplicitPut", decide(policy, "append " + NOTES + " http://localhost/new write-secret"));
		// The new node lies below notesx, not below notes, so sharing a text prefix with NOTES is
		// not enough.
		assertEquals("unauthorized NoAuthorizationForImplicitPut", decide(policy, "append " + NOTES + " " + NOTES + "x/new read-secret"));
	}

	@Test
	public void appendRealmProtectionPolicyChecksNodesFromElsewhere()
	{
		final AppendRealmProtectionPolicy policy = new AppendRealmProtectionPolicy(MASTER);
		assertEquals("authorized http://localhost/x/y", decide(policy, "append " + NOTES + " http://localhost/x/y read-secret ref"));
		assertEquals("authorized " + NOTES, decide(policy, "insert http://localhost/other " + NOTES + " read-secret"));
		assertEquals("authorized " + REALM, decide(policy, "insert http://localhost/other " + REALM + "/new write-secret"));
		// Appending a new node under REALM needs more than the READONLY reader grants.
		assertEquals("unauthorized NoAuthorizationForImplicitPut", decide(policy, "append http://localhost/other " + REALM + "/new read-secret"));
		// The dash stands for an authorization that names no node.
		assertEquals("authorized -", decide(policy, "resolve " + NOTES + " read-secret"));
	}

	@Test
	public void blockPutsPolicyNeedsThePutSecretForPutsOnly()
	{
		final BlockPutsPolicy policy = new BlockPutsPolicy(MASTER);
		assertEquals("authorized -", decide(policy, "put " + NOTES + " " + MASTER));
		assertEquals("unauthorized NoAuthorizationForPut", decide(policy, "put " + NOTES + " write-secret"));
		// Appends are not puts, so this policy lets them through without the master secret.
		assertEquals("authorized -", decide(policy, "append " + NOTES + " " + NOTES + "/new write-secret"));
	}

	@Test
	public void masterSecretPolicyPassesOnlyTheMasterSecret()
	{
		final MasterSecretPolicy policy = new MasterSecretPolicy(MASTER);
		assertEquals("authorized -", decide(policy, "resolve " + NOTES + " " + MASTER));
		assertEquals("unauthorized NoMatchingTokenFound [Only accepts master token.]", decide(policy, "resolve " + NOTES + " write-secret"));
	}

	@Test
	public void preventChangingNodesForServerRootPolicyRefusesAppendsAtTheRoot()
	{
		final PreventChangingNodesForServerRootPolicy policy = new PreventChangingNodesForServerRootPolicy();
		assertEquals("unauthorized NetworkOperationsForServerRootForbidden", decide(policy, "append " + REALM + " " + NOTES + " " + MASTER));
		// Below the root of the realm, appends are allowed even with the master secret.
		assertEquals("authorized " + NOTES, decide(policy, "append " + NOTES + " " + NOTES + "/new " + MASTER));
	}

	@Test
	public void preventChangingNodesForServerRootPolicyChecksOnlyAppendAndInsert()
	{
		final PreventChangingNodesForServerRootPolicy policy = new PreventChangingNodesForServerRootPolicy();
		assertEquals("unauthorized NetworkOperationsForServerRootForbidden", decide(policy, "insert " + REALM + " " + NOTES + " " + MASTER));
		// Puts are not checked, even at the root of the realm.
		assertEquals("authorized " + REALM, decide(policy, "put " + REALM + " " + MASTER));
	}

	/**
	 * The outcome receives the authorizer's callback and turns the single call it got into text.
	 */
	private String authorize(final String uri, final String token, final Authorization requested)
	{
		final ExampleHost.Outcome outcome = new ExampleHost.Outcome();
		authorizer.authorizeNode(Nx.reference(uri), token, requested, client, outcome);
		return outcome.toString();
	}

	private String decide(final AuthorizationPolicy policy, final String line)
	{
		return ExampleHost.decide(policy, ExampleHost.message(line), client);
	}
}
