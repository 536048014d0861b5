// Stand-in for the WireGuard library (com.wireguard.android:tunnel, not served): Config, a parsed
// wg-quick config. Config.parse checks what the app relies on: one [Interface] with a PrivateKey and
// an Address, and at least one [Peer] with a PublicKey and an Endpoint; keys are 32-byte base64, and
// anything it cannot read is refused with a BadConfigException that says why.
package com.wireguard.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Config {
    private static final List<String> INTERFACE_KEYS = List.of("address", "dns", "excludedapplications",
            "includedapplications", "listenport", "mtu", "privatekey");
    private static final List<String> PEER_KEYS = List.of("allowedips", "endpoint", "persistentkeepalive",
            "presharedkey", "publickey");

    private final Map<String, String> interfaceSection;
    private final List<Map<String, String>> peers;

    private Config(Map<String, String> interfaceSection, List<Map<String, String>> peers) {
        this.interfaceSection = Collections.unmodifiableMap(interfaceSection);
        this.peers = Collections.unmodifiableList(peers);
    }

    public static Config parse(InputStream stream) throws IOException, BadConfigException {
        Map<String, String> iface = null;
        List<Map<String, String>> peers = new ArrayList<>();
        Map<String, String> section = null;
        String sectionName = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String raw;
        while ((raw = reader.readLine()) != null) {
            int comment = raw.indexOf('#');
            String line = (comment >= 0 ? raw.substring(0, comment) : raw).trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("[")) {
                if (line.equalsIgnoreCase("[Interface]")) {
                    if (iface != null) throw new BadConfigException("More than one [Interface] section");
                    iface = section = new LinkedHashMap<>();
                    sectionName = "Interface";
                } else if (line.equalsIgnoreCase("[Peer]")) {
                    section = new LinkedHashMap<>();
                    peers.add(section);
                    sectionName = "Peer";
                } else {
                    throw new BadConfigException("Unknown section " + line);
                }
                continue;
            }
            if (section == null) throw new BadConfigException("Line outside a section: " + line);
            int eq = line.indexOf('=');
            if (eq <= 0) throw new BadConfigException("[" + sectionName + "] line is not \"Key = Value\": " + line);
            String key = line.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(eq + 1).trim();
            List<String> known = section == iface ? INTERFACE_KEYS : PEER_KEYS;
            if (!known.contains(key)) throw new BadConfigException("Unknown [" + sectionName + "] attribute " + line.substring(0, eq).trim());
            if (section.containsKey(key)) throw new BadConfigException("[" + sectionName + "] repeats " + line.substring(0, eq).trim());
            // Values other than the keys, Address and Endpoint are stored unchecked in this stub,
            // unlike the library, which parses DNS, ListenPort, MTU, AllowedIPs and
            // PersistentKeepalive and refuses bad ones.
            section.put(key, value);
        }
        if (iface == null) throw new BadConfigException("Missing [Interface] section");
        requireKey(iface, "privatekey", "Interface", "PrivateKey");
        // Address is required here, unlike the WireGuard library, whose [Interface] needs only a
        // PrivateKey.
        require(iface, "address", "Interface", "Address");
        for (String address : iface.get("address").split(",")) requireCidr(address.trim());
        if (iface.containsKey("includedapplications") && iface.containsKey("excludedapplications")) {
            throw new BadConfigException("[Interface] has both IncludedApplications and ExcludedApplications");
        }
        // A config with no [Peer] is refused here, while the library accepts one.
        if (peers.isEmpty()) throw new BadConfigException("Missing [Peer] section");
        for (Map<String, String> peer : peers) {
            requireKey(peer, "publickey", "Peer", "PublicKey");
            // Endpoint is required here, unlike the library, where a peer needs only a PublicKey.
            require(peer, "endpoint", "Peer", "Endpoint");
            requireEndpoint(peer.get("endpoint"));
            if (peer.containsKey("presharedkey")) requireKey(peer, "presharedkey", "Peer", "PresharedKey");
        }
        return new Config(iface, peers);
    }

    private static void require(Map<String, String> section, String key, String sectionName, String name)
            throws BadConfigException {
        String value = section.get(key);
        if (value == null || value.isEmpty()) throw new BadConfigException("[" + sectionName + "] has no " + name);
    }

    private static void requireKey(Map<String, String> section, String key, String sectionName, String name)
            throws BadConfigException {
        require(section, key, sectionName, name);
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(section.get(key));
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        if (bytes == null || bytes.length != 32) {
            throw new BadConfigException("[" + sectionName + "] " + name + " is not a 32-byte base64 key");
        }
    }

    private static void requireCidr(String address) throws BadConfigException {
        int slash = address.indexOf('/');
        String host = slash >= 0 ? address.substring(0, slash) : address;
        boolean ok = host.contains(":") ? host.matches("[0-9A-Fa-f:.]+") : host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
        if (ok && slash >= 0) {
            String bits = address.substring(slash + 1);
            ok = bits.matches("\\d{1,3}") && Integer.parseInt(bits) <= (host.contains(":") ? 128 : 32);
        }
        if (!ok) throw new BadConfigException("[Interface] Address is not an IP address: " + address);
    }

    private static void requireEndpoint(String endpoint) throws BadConfigException {
        int colon = endpoint.lastIndexOf(':');
        String host = colon > 0 ? endpoint.substring(0, colon) : "";
        String port = colon > 0 ? endpoint.substring(colon + 1) : "";
        if (host.isEmpty() || !port.matches("\\d{1,5}") || Integer.parseInt(port) > 65535) {
            throw new BadConfigException("[Peer] Endpoint is not host:port: " + endpoint);
        }
    }

    @Override
    public String toString() {
        return "Config(interface=" + interfaceSection.keySet() + ", peers=" + peers.size() + ")";
    }
}
