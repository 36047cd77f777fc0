// Stand-in for the app's real backend (a test/dev replacement, not the production server).
// One HTTP server carries the REST API (Retrofit, POST at the root) and Socket.IO 2 (the app's
// io.socket 1.0.0 client speaks Engine.IO 3). State lives in memory only; uploaded files go to
// UPLOAD_DIR and are served under /uploads/<name>. The one-time code is "mailed" by printing
// "OTP for <email>: <code>" to stdout.
'use strict';

const crypto = require('crypto');
const fs = require('fs');
const http = require('http');
const path = require('path');
const express = require('express');
const multer = require('multer');
const socketio = require('socket.io');

const PORT = Number(process.env.PORT) || 4400;
const HOST = process.env.HOST || '127.0.0.1';
const UPLOAD_DIR = path.resolve(process.env.UPLOAD_DIR || path.join(__dirname, 'uploads'));
const CMS = JSON.parse(fs.readFileSync(path.join(__dirname, 'cms.json'), 'utf8'));
const OTP_TTL_MS = 10 * 60 * 1000;
const MESSAGES_PAGE = 20;
const USERS_PAGE = 10;
const MESSAGE_TYPES = ['text', 'image', 'video', 'audio', 'document', 'location', 'live_location'];
const MEDIA_TYPES = ['image', 'video', 'audio', 'document'];

// Reference data for the profile pickers (`list`).
const CATALOGUE = {
  company: ['Acme Health', 'Northwind Clinic', 'Globex Labs', 'Initech Care', 'Umbrella Pharma', 'Self-employed']
    .map((name, i) => ({ id: String(i + 1), name })),
  job_title: ['Doctor', 'Nurse', 'Pharmacist', 'Surgeon', 'Therapist', 'Researcher', 'Administrator']
    .map((name, i) => ({ id: String(i + 1), name })),
};

// ---- state -------------------------------------------------------------------------------------
const users = new Map();     // id -> {id,email,name,jobTitle,company,state,country,about,profile,...}
const sessions = new Map();  // token -> {userId, verified, otp, otpAt, deviceType, firebaseToken}
const groups = new Map();    // id -> {id,name,profile,createdAt,members:[{id,role,joinedAt}]}
const messages = [];         // {id,seq,chatType,from,to,type,content,thumbnail,filename,timestamp,expiry,ended}
const online = new Map();    // userId -> Set of joined sockets
let seq = 0;

const newId = () => crypto.randomBytes(12).toString('hex');
const now = () => Date.now();
const str = (v) => (v === undefined || v === null ? '' : String(v).trim());
const iso = (ms) => new Date(ms).toISOString();
const fileUrl = (host, name) => (name ? `http://${host}/uploads/${name}` : '');
const matches = (keyword, ...fields) => !keyword || fields.some((f) => str(f).toLowerCase().includes(keyword.toLowerCase()));
const byName = (a, b) => a.name.localeCompare(b.name);
const page = (list, p, size) => ({ items: list.slice(p * size, p * size + size), isNext: list.length > (p + 1) * size });
const pageNo = (v) => Math.max(0, parseInt(v, 10) || 0);

function userJson(u, host, token) {
  return {
    id: u.id, name: u.name, email: u.email, job_title: u.jobTitle, company: u.company, state: u.state,
    country: u.country, token: token || '', about: u.about, is_profile_setup: u.isProfileSetup,
    created_at: iso(u.createdAt), to_notify: u.toNotify, profile: fileUrl(host, u.profile), is_active: u.isActive,
  };
}
function detailJson(u, host) {
  return {
    id: u.id, name: u.name, email: u.email, job_title: u.jobTitle, company: u.company, state: u.state,
    country: u.country, about: u.about, created_at: iso(u.createdAt), profile: fileUrl(host, u.profile),
  };
}

const isOnline = (uid) => (online.get(uid) || new Set()).size > 0;
const lastSeen = (u) => (isOnline(u.id) ? 0 : u.lastSeen); // the app shows "Online" for 0
const blockedEither = (a, b) => a.blocked.has(b.id) || b.blocked.has(a.id);
const member = (g, uid) => g.members.find((m) => m.id === uid);
const isAdmin = (g, uid) => ['creator', 'admin'].includes((member(g, uid) || {}).role);
const myGroups = (uid) => [...groups.values()].filter((g) => member(g, uid));
const setUpUsers = () => [...users.values()].filter((u) => u.isProfileSetup);

function emitTo(uid, event, data) {
  for (const s of online.get(uid) || []) s.emit(event, data);
}

function conversation(meId, chatType, id) {
  return messages.filter((m) => m.chatType === chatType && (chatType === 'group'
    ? m.to === id
    : (m.from === meId && m.to === id) || (m.from === id && m.to === meId)));
}

// Who sees a message besides its sender: the other user, or the other group members.
function audience(m) {
  if (m.chatType !== 'group') return [m.to];
  const g = groups.get(m.to);
  return g ? g.members.map((x) => x.id).filter((id) => id !== m.from) : [];
}

// Users who have a chat with uid: one-to-one partners and those who keep uid as a professional.
function contactsOf(uid) {
  const ids = new Set();
  for (const m of messages) {
    if (m.chatType !== 'one_to_one') continue;
    if (m.from === uid) ids.add(m.to);
    if (m.to === uid) ids.add(m.from);
  }
  for (const u of users.values()) if (u.professional.has(uid)) ids.add(u.id);
  ids.delete(uid);
  return ids;
}

function messageJson(m, viewerId, host) {
  const s = users.get(m.from) || { name: '', profile: '' };
  return {
    id: m.id, type: m.type, media_type: m.type, content: m.content, thumbnail: m.thumbnail, filename: m.filename,
    caption: '', timestamp: m.timestamp, created_at: iso(m.timestamp), mine: m.from === viewerId,
    sender: { name: s.name, profile_pic: fileUrl(host, s.profile) }, name: s.name, profile_pic: fileUrl(host, s.profile),
    receiver: m.to, live_location_expiry: m.expiry,
  };
}

function preview(m) {
  if (!m) return '';
  if (m.type === 'text') return m.content;
  return { image: 'Photo', video: 'Video', audio: 'Audio', document: 'Document', location: 'Location', live_location: 'Live location' }[m.type];
}

function lastOf(list) {
  return list.reduce((a, b) => (!a || b.seq > a.seq ? b : a), null);
}

function groupRow(g, uid, host) {
  const last = lastOf(conversation(uid, 'group', g.id));
  return {
    id: g.id, name: g.name, profile: fileUrl(host, g.profile), type: 'group', last_message: preview(last),
    last_message_at: last ? last.timestamp : g.createdAt, job_title: '', group_role: member(g, uid).role, state: '',
    _seq: last ? last.seq : 0,
  };
}

function userRow(me, other, host) {
  const last = lastOf(conversation(me.id, 'one_to_one', other.id));
  return {
    id: other.id, name: other.name, profile: fileUrl(host, other.profile), type: 'one_to_one',
    last_message: preview(last), last_message_at: last ? last.timestamp : 0, job_title: other.jobTitle,
    group_role: '', state: '', _seq: last ? last.seq : 0,
  };
}

function sortRows(rows) {
  rows.sort((a, b) => b.last_message_at - a.last_message_at || b._seq - a._seq || a.name.localeCompare(b.name));
  return rows.map(({ _seq, ...row }) => row);
}

function groupDetail(g, host) {
  return {
    id: g.id, name: g.name, profile_pic: fileUrl(host, g.profile),
    members: g.members.map((m) => {
      const u = users.get(m.id);
      return { id: u.id, name: u.name, profile: fileUrl(host, u.profile), is_admin: isAdmin(g, u.id) };
    }),
  };
}

function addedToGroupPayload(g, uid, host) {
  const row = groupRow(g, uid, host);
  return { id: g.id, last_message: row.last_message, last_message_at: row.last_message_at, name: g.name, profile: row.profile, type: 'group' };
}

function validLocation(v) {
  const parts = str(v).split(',');
  return parts.length === 2 && parts.every((p) => p.trim() !== '' && Number.isFinite(Number(p)));
}

const activeLiveShares = (uid) => messages.filter((m) => m.from === uid && m.type === 'live_location' && !m.ended && m.expiry > now());

function pushLocation(m, location, end) {
  for (const uid of audience(m)) {
    emitTo(uid, 'location_update', { user_id: m.from, chat_type: m.chatType, message_id: m.id, location, end });
  }
}

function dropGroup(g) {
  groups.delete(g.id);
  for (let i = messages.length - 1; i >= 0; i--) if (messages[i].chatType === 'group' && messages[i].to === g.id) messages.splice(i, 1);
}

function sendOtp(session, email) {
  session.otp = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
  session.otpAt = now();
  console.log(`OTP for ${email}: ${session.otp}`);
}

// ---- REST --------------------------------------------------------------------------------------
fs.mkdirSync(UPLOAD_DIR, { recursive: true });
const upload = multer({
  storage: multer.diskStorage({
    destination: UPLOAD_DIR,
    filename: (req, file, cb) => {
      const ext = (path.extname(file.originalname || '').toLowerCase().match(/^\.[a-z0-9]{1,8}$/) || [''])[0];
      cb(null, newId() + ext);
    },
  }),
  limits: { fileSize: 25 * 1024 * 1024 },
});

const app = express();
app.disable('x-powered-by');
app.use(express.json({ limit: '1mb' }));
app.use('/uploads', express.static(UPLOAD_DIR));

const hostOf = (req) => req.get('host') || `${HOST}:${PORT}`;

function reply(req, res, status, message, extra) {
  if (status !== 1 && req.file) fs.unlink(req.file.path, () => {});
  res.json({ status, message, ...extra });
}

// Looks up the verified session of body.token; replies with status 0 itself when there is none.
function auth(req, res) {
  const token = str((req.body || {}).token);
  const session = sessions.get(token);
  const user = session && session.verified ? users.get(session.userId) : null;
  if (!user) {
    reply(req, res, 0, token ? 'Invalid or expired token' : 'Token is required');
    return null;
  }
  return { token, session, user };
}

function post(route, ...handlers) {
  const fn = handlers.pop();
  app.post('/' + route, ...handlers, (req, res) => {
    req.body = req.body || {};
    fn(req, res);
  });
}

post('authenticate', (req, res) => {
  const email = str(req.body.email);
  if (!/^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(email)) return reply(req, res, 0, 'Enter a valid email address');
  let user = [...users.values()].find((u) => u.email.toLowerCase() === email.toLowerCase());
  if (!user) {
    user = {
      id: newId(), email, name: '', jobTitle: '', company: '', state: '', country: '', about: '', profile: '',
      isProfileSetup: false, isActive: false, toNotify: true, createdAt: now(), lastSeen: now(),
      blocked: new Set(), professional: new Set(),
    };
    users.set(user.id, user);
  }
  const token = crypto.randomBytes(24).toString('hex');
  const session = { userId: user.id, verified: false, deviceType: str(req.body.device_type), firebaseToken: str(req.body.firebase_token) };
  sessions.set(token, session);
  sendOtp(session, email);
  reply(req, res, 1, `A one-time code was sent to ${email}`, { data: { token, otp: '' } });
});

post('send_otp', (req, res) => {
  const session = sessions.get(str(req.body.token));
  if (!session) return reply(req, res, 0, 'Invalid or expired token');
  sendOtp(session, users.get(session.userId).email);
  reply(req, res, 1, 'A new one-time code was sent', { data: { otp: '' } });
});

post('verify_otp', (req, res) => {
  const token = str(req.body.token);
  const session = sessions.get(token);
  if (!session) return reply(req, res, 0, 'Invalid or expired token');
  if (!session.otp) return reply(req, res, 0, 'No code is pending; request a new one');
  if (now() - session.otpAt > OTP_TTL_MS) return reply(req, res, 0, 'The code has expired; request a new one');
  if (str(req.body.otp) !== session.otp) return reply(req, res, 0, 'Invalid OTP');
  session.otp = null;
  session.verified = true;
  const user = users.get(session.userId);
  user.isActive = true;
  reply(req, res, 1, 'Verified', { data: userJson(user, hostOf(req), token) });
});

post('auto_login', (req, res) => {
  const a = auth(req, res);
  if (a) reply(req, res, 1, 'Logged in', { data: userJson(a.user, hostOf(req), a.token) });
});

post('get_profile', (req, res) => {
  const a = auth(req, res);
  if (a) reply(req, res, 1, 'Profile', { data: userJson(a.user, hostOf(req), a.token) });
});

post('list', (req, res) => {
  if (auth(req, res)) reply(req, res, 1, 'Listing', { data: CATALOGUE });
});

post('update_profile', upload.single('profile'), (req, res) => {
  const a = auth(req, res);
  if (!a) return;
  const b = req.body;
  const name = str(b.name);
  if (!name) return reply(req, res, 0, 'Name is required');
  const pick = (list, id, current) => (str(id) === '' ? current : (list.find((x) => x.id === str(id)) || {}).name);
  const jobTitle = pick(CATALOGUE.job_title, b.job_title, a.user.jobTitle);
  const company = pick(CATALOGUE.company, b.company, a.user.company);
  if (jobTitle === undefined) return reply(req, res, 0, 'Unknown job title');
  if (company === undefined) return reply(req, res, 0, 'Unknown company');
  if (req.file && !/^image\//.test(req.file.mimetype)) return reply(req, res, 0, 'The profile picture must be an image');
  Object.assign(a.user, { name, jobTitle, company });
  for (const key of ['state', 'country', 'about']) if (b[key] !== undefined) a.user[key] = str(b[key]);
  if (req.file) a.user.profile = req.file.filename;
  a.user.isProfileSetup = true;
  reply(req, res, 1, 'Profile updated', { data: userJson(a.user, hostOf(req), a.token) });
});

post('user-detail', (req, res) => {
  const a = auth(req, res);
  if (!a) return;
  const other = users.get(str(req.body.user_id));
  if (!other) return reply(req, res, 0, 'User not found');
  reply(req, res, 1, 'User detail', { data: detailJson(other, hostOf(req)) });
});

post('to_notify', (req, res) => {
  const a = auth(req, res);
  if (!a) return;
  const state = req.body.state;
  if (typeof state !== 'boolean' && state !== 'true' && state !== 'false') return reply(req, res, 0, 'state must be true or false');
  a.user.toNotify = state === true || state === 'true';
  reply(req, res, 1, a.user.toNotify ? 'Push notifications turned on' : 'Push notifications turned off', { state: a.user.toNotify });
});

post('logout', (req, res) => {
  const a = auth(req, res);
  if (!a) return;
  sessions.delete(a.token);
  for (const s of online.get(a.user.id) || []) if (s.token === a.token) leave(s);
  reply(req, res, 1, 'Logged out');
});

post('cms', (req, res) => {
  if (auth(req, res)) reply(req, res, 1, 'Content', { data: { about: CMS.about, terms: CMS.terms, privacy_policy: CMS.privacy_policy } });
});

function search(req, res, professionalOnly) {
  const a = auth(req, res);
  if (!a) return;
  const host = hostOf(req);
  const keyword = str(req.body.keyword);
  const list = setUpUsers()
    .filter((u) => u.id !== a.user.id && (!professionalOnly || a.user.professional.has(u.id)) && matches(keyword, u.name, u.email))
    .sort(byName).map((u) => ({ ...detailJson(u, host), total_members: '' }));
  const groupList = myGroups(a.user.id).filter((g) => matches(keyword, g.name)).sort(byName).map((g) => ({
    id: g.id, name: g.name, profile: fileUrl(host, g.profile), about: '', company: '', country: '', email: '',
    job_title: '', state: '', total_members: String(g.members.length),
  }));
  reply(req, res, 1, `${list.length + groupList.length} result(s)`, { list, group_list: groupList });
}
post('search-normal', (req, res) => search(req, res, false));
post('search-professional', (req, res) => search(req, res, true));

post('all_users', (req, res) => {
  const a = auth(req, res);
  if (!a) return;
  const host = hostOf(req);
  const keyword = str(req.body.keyword);
  const all = setUpUsers().filter((u) => u.id !== a.user.id && matches(keyword, u.name, u.email)).sort(byName);
  const { items, isNext } = page(all, pageNo(req.body.page), USERS_PAGE);
  reply(req, res, 1, `${all.length} user(s)`, {
    is_next: isNext,
    data: items.map((u) => ({ id: u.id, name: u.name, profile: fileUrl(host, u.profile), email: u.email, job_title: u.jobTitle, company: u.company })),
  });
});

post('media-upload', upload.single('file'), (req, res) => {
  if (!auth(req, res)) return;
  const type = str(req.body.type);
  if (!MEDIA_TYPES.includes(type)) return reply(req, res, 0, `type must be one of ${MEDIA_TYPES.join(', ')}`);
  if (!req.file) return reply(req, res, 0, 'No file was sent');
  const url = fileUrl(hostOf(req), req.file.filename);
  reply(req, res, 1, 'Uploaded', { data: { file: url, type, thumb: type === 'image' ? url : '' } });
});

post('group/create', upload.single('profile'), (req, res) => {
  const a = auth(req, res);
  if (!a) return;
  const name = str(req.body.name);
  if (!name) return reply(req, res, 0, 'Group name is required');
  if (req.file && !/^image\//.test(req.file.mimetype)) return reply(req, res, 0, 'The group picture must be an image');
  const g = { id: newId(), name, profile: req.file ? req.file.filename : '', createdAt: now(), members: [{ id: a.user.id, role: 'creator', joinedAt: now() }] };
  groups.set(g.id, g);
  reply(req, res, 1, 'Group created', { data: { created_at: g.createdAt, id: g.id, name: g.name } });
});

post('group/update', upload.single('profile'), (req, res) => {
  const a = auth(req, res);
  if (!a) return;
  const g = groups.get(str(req.body.id));
  const name = str(req.body.name);
  if (!g || !member(g, a.user.id)) return reply(req, res, 0, 'Group not found');
  if (!isAdmin(g, a.user.id)) return reply(req, res, 0, 'Only the group admin can edit the group');
  if (!name) return reply(req, res, 0, 'Group name is required');
  if (req.file && !/^image\//.test(req.file.mimetype)) return reply(req, res, 0, 'The group picture must be an image');
  g.name = name;
  if (req.file) g.profile = req.file.filename;
  reply(req, res, 1, 'Group updated', { data: { created_at: g.createdAt, id: g.id, name: g.name } });
});

app.use((req, res) => res.status(404).json({ status: 0, message: `Unknown endpoint ${req.method} ${req.path}` }));
app.use((err, req, res, next) => { // eslint-disable-line no-unused-vars
  if (req.file) fs.unlink(req.file.path, () => {});
  const tooBig = err && err.code === 'LIMIT_FILE_SIZE';
  res.status(tooBig ? 200 : err.status || 500).json({ status: 0, message: tooBig ? 'The file is too large' : `Bad request: ${err.message}` });
});

// ---- Socket.IO ---------------------------------------------------------------------------------
const server = http.createServer(app);
const io = socketio(server, { serveClient: false, cookie: false });

function statusUpdate(u, status) {
  const payload = { status, last_seen: status ? 0 : u.lastSeen, id: u.id };
  for (const uid of contactsOf(u.id)) emitTo(uid, 'status_update', payload);
}

function leave(socket) {
  const uid = socket.userId;
  if (!uid) return;
  socket.userId = null;
  socket.token = null;
  const set = online.get(uid);
  set.delete(socket);
  if (set.size === 0) {
    online.delete(uid);
    const u = users.get(uid);
    u.lastSeen = now();
    statusUpdate(u, 0);
  }
}

// Registers a handler: parses a JSON-string payload, requires join unless open, acks one object.
function on(socket, event, fn, open) {
  socket.on(event, (raw, ack) => {
    if (typeof raw === 'function') { ack = raw; raw = {}; }
    const done = typeof ack === 'function' ? ack : () => {};
    let data = raw;
    if (typeof raw === 'string') {
      try { data = raw.trim() ? JSON.parse(raw) : {}; } catch (e) { return done({ status: 0, message: 'Payload is not valid JSON' }); }
    }
    if (!data || typeof data !== 'object') data = {};
    const me = socket.userId ? users.get(socket.userId) : null;
    if (!open && !me) return done({ status: 0, message: 'Join with a valid token first' });
    try {
      const out = fn(data, me, socket.handshake.headers.host || `${HOST}:${PORT}`);
      if (out && typeof out.then === 'function') out.then(done); else done(out);
    } catch (e) {
      console.error(e);
      done({ status: 0, message: `Server error: ${e.message}` });
    }
  });
}

io.on('connection', (socket) => {
  socket.on('disconnect', () => leave(socket));

  on(socket, 'join', (d) => {
    const token = str(d.token);
    const session = sessions.get(token);
    const user = session && session.verified ? users.get(session.userId) : null;
    if (!user) return { status: 0, message: 'Invalid or expired token' };
    if (socket.userId && socket.userId !== user.id) leave(socket);
    socket.userId = user.id;
    socket.token = token;
    if (!online.has(user.id)) online.set(user.id, new Set());
    online.get(user.id).add(socket);
    return { status: 1, message: `Joined as ${user.name || user.email}` };
  }, true);

  // The app announces its own status after joining, and the user's contacts get it.
  on(socket, 'status_update', (d, me) => {
    if (Number(d.status) === 1) statusUpdate(me, 1);
    return { status: 1, message: 'Status sent' };
  });

  on(socket, 'list_chats', (d, me, host) => {
    const partners = new Set();
    for (const m of messages) {
      if (m.chatType !== 'one_to_one') continue;
      if (m.from === me.id) partners.add(m.to);
      if (m.to === me.id) partners.add(m.from);
    }
    const rows = [...partners].map((id) => userRow(me, users.get(id), host)).concat(myGroups(me.id).map((g) => groupRow(g, me.id, host)));
    return { status: 1, message: `${rows.length} chat(s)`, data: { chats: sortRows(rows) } };
  });

  on(socket, 'list_professional_chats', (d, me, host) => {
    const rows = [...me.professional].map((id) => userRow(me, users.get(id), host)).concat(myGroups(me.id).map((g) => groupRow(g, me.id, host)));
    return { status: 1, message: `${rows.length} chat(s)`, data: { chats: sortRows(rows) } };
  });

  on(socket, 'get_messages', (d, me, host) => {
    const type = str(d.type) || 'one_to_one';
    const id = str(d.id);
    let user; let isAdminFlag = false; let amIBlocked = false;
    if (type === 'group') {
      const g = groups.get(id);
      if (!g || !member(g, me.id)) return { status: 0, message: 'Group not found or you are not a member' };
      user = { id: g.id, name: g.name, profile_pic: fileUrl(host, g.profile), is_blocked: false, is_in_professional: true, last_seen: 0 };
      isAdminFlag = isAdmin(g, me.id);
    } else if (type === 'one_to_one') {
      const other = users.get(id);
      if (!other || other.id === me.id) return { status: 0, message: 'User not found' };
      user = {
        id: other.id, name: other.name, profile_pic: fileUrl(host, other.profile), is_blocked: me.blocked.has(other.id),
        is_in_professional: me.professional.has(other.id), last_seen: lastSeen(other),
      };
      amIBlocked = other.blocked.has(me.id);
    } else {
      return { status: 0, message: 'type must be one_to_one or group' };
    }
    const all = conversation(me.id, type, id).sort((a, b) => b.seq - a.seq); // newest first
    const { items, isNext } = page(all, pageNo(d.page), MESSAGES_PAGE);
    return {
      status: 1, message: `${items.length} message(s)`,
      data: { user, messages: items.map((m) => messageJson(m, me.id, host)), is_next: isNext, am_i_blocked: amIBlocked, is_admin: isAdminFlag },
    };
  });

  on(socket, 'send_message', (d, me, host) => {
    const type = str(d.type);
    const chatType = str(d.chat_type) || 'one_to_one';
    const content = str(d.content);
    const to = str(d.receiver);
    if (!MESSAGE_TYPES.includes(type)) return { status: 0, message: `type must be one of ${MESSAGE_TYPES.join(', ')}` };
    if (!content) return { status: 0, message: 'The message is empty' };
    if ((type === 'location' || type === 'live_location') && !validLocation(content)) return { status: 0, message: 'content must be "lat,lng"' };
    let chatName = me.name;
    if (chatType === 'group') {
      const g = groups.get(to);
      if (!g || !member(g, me.id)) return { status: 0, message: 'Group not found or you are not a member' };
      chatName = g.name;
    } else if (chatType === 'one_to_one') {
      const other = users.get(to);
      if (!other || other.id === me.id) return { status: 0, message: 'Receiver not found' };
      if (me.blocked.has(other.id)) return { status: 0, message: 'Unblock this user to send a message' };
      if (other.blocked.has(me.id)) return { status: 0, message: 'You are blocked by this user' };
    } else {
      return { status: 0, message: 'chat_type must be one_to_one or group' };
    }
    let expiry = 0;
    if (type === 'live_location') {
      const minutes = Number(str(d.limit) || str(d.thumbnail));
      if (!Number.isInteger(minutes) || minutes < 1 || minutes > 24 * 60) return { status: 0, message: 'limit must be a number of minutes' };
      expiry = now() + minutes * 60 * 1000;
    }
    const m = {
      id: newId(), seq: ++seq, chatType, from: me.id, to, type, content, thumbnail: str(d.thumbnail),
      filename: str(d.filename), timestamp: now(), expiry, ended: false,
    };
    messages.push(m);
    const sender = chatType === 'group' ? to : me.id; // the app matches `sender` against the open chat's id
    for (const uid of audience(m)) {
      emitTo(uid, 'new_message', { message: messageJson(m, uid, host), type: chatType, sender, sendername: chatName });
    }
    return { status: 1, message: 'Message sent', data: messageJson(m, me.id, host) };
  });

  on(socket, 'block_update', (d, me) => {
    const other = users.get(str(d.user_id));
    const action = str(d.action);
    if (!other || other.id === me.id) return { status: 0, message: 'User not found', a: action };
    if (action === 'add') me.blocked.add(other.id);
    else if (action === 'remove') me.blocked.delete(other.id);
    else return { status: 0, message: 'action must be add or remove', a: action };
    emitTo(other.id, 'block_updated', { user_id: me.id, action });
    return { status: 1, message: action === 'add' ? `${other.name} is blocked` : `${other.name} is unblocked`, a: action };
  });

  on(socket, 'professional_update', (d, me) => {
    const other = users.get(str(d.user_id));
    const action = str(d.action);
    if (!other || other.id === me.id) return { status: 0, message: 'User not found', a: action };
    if (action === 'add') me.professional.add(other.id);
    else if (action === 'remove') me.professional.delete(other.id);
    else return { status: 0, message: 'action must be add or remove', a: action };
    emitTo(me.id, 'professional_updated', { user_id: other.id, action });
    return { status: 1, message: action === 'add' ? `${other.name} added to your professional list` : `${other.name} removed from your professional list`, a: action };
  });

  on(socket, 'block_list', (d, me, host) => {
    const data = [...me.blocked].map((id) => users.get(id)).map((u) => ({ _id: u.id, name: u.name, profile: fileUrl(host, u.profile) }));
    return { status: 1, message: `${data.length} blocked user(s)`, data };
  });

  on(socket, 'check_live_location', (d, me) => {
    const sharing = activeLiveShares(me.id).length > 0;
    return { status: 1, message: sharing ? 'A live location is being shared' : 'No live location is being shared', data: sharing };
  });

  on(socket, 'update_location', (d, me) => {
    const location = str(d.location);
    if (!validLocation(location)) return { status: 0, message: 'location must be "lat,lng"' };
    const shares = activeLiveShares(me.id);
    if (!shares.length) return { status: 0, message: 'No live location is being shared' };
    for (const m of shares) { m.content = location; pushLocation(m, location, false); }
    return { status: 1, message: `Location sent to ${shares.length} chat(s)` };
  });

  on(socket, 'end_location', (d, me) => {
    const m = messages.find((x) => x.id === str(d.message_id));
    if (!m || m.from !== me.id || m.type !== 'live_location') return { status: 0, message: 'Live location message not found' };
    const location = validLocation(d.location) ? str(d.location) : m.content;
    m.content = location;
    m.ended = true;
    m.expiry = Math.min(m.expiry, now());
    pushLocation(m, location, true);
    return { status: 1, message: 'Live location ended' };
  });

  on(socket, 'group_detail', (d, me, host) => {
    const g = groups.get(str(d.group_id));
    if (!g || !member(g, me.id)) return { status: 0, message: 'Group not found or you are not a member' };
    return { status: 1, message: g.name, data: groupDetail(g, host) };
  });

  on(socket, 'list_members', (d, me, host) => {
    const g = groups.get(str(d.id));
    if (!g || !member(g, me.id)) return { status: 0, message: 'Group not found or you are not a member' };
    const keyword = str(d.keyword);
    const all = setUpUsers().filter((u) => !member(g, u.id) && !blockedEither(me, u) && matches(keyword, u.name, u.email)).sort(byName);
    const { items, isNext } = page(all, pageNo(d.page), USERS_PAGE);
    return {
      status: 1, message: `${all.length} user(s)`,
      data: { users: items.map((u) => ({ id: u.id, name: u.name, profile: fileUrl(host, u.profile), isSelected: false })), is_next: isNext },
    };
  });

  on(socket, 'add_members', (d, me, host) => {
    const g = groups.get(str(d.id));
    if (!g || !member(g, me.id)) return { status: 0, message: 'Group not found or you are not a member' };
    if (!isAdmin(g, me.id)) return { status: 0, message: 'Only the group admin can add members' };
    let ids = d.members;
    if (typeof ids === 'string') { try { ids = JSON.parse(ids); } catch (e) { ids = ids.split(','); } }
    if (!Array.isArray(ids)) ids = [];
    const added = [...new Set(ids.map(str))].map((id) => users.get(id))
      .filter((u) => u && u.isProfileSetup && !member(g, u.id) && !blockedEither(me, u));
    if (!added.length) return { status: 0, message: 'Select at least one user who can be added', data: '' };
    const existing = g.members.map((m) => m.id);
    for (const u of added) g.members.push({ id: u.id, role: 'normal', joinedAt: now() });
    const newMembers = groupDetail(g, host).members.filter((m) => added.some((u) => u.id === m.id));
    for (const uid of existing) emitTo(uid, 'new_member_added', { group_id: g.id, members: newMembers });
    for (const u of added) emitTo(u.id, 'added_to_group', addedToGroupPayload(g, u.id, host));
    return { status: 1, message: `${added.length} member(s) added to ${g.name}`, data: added.map((u) => u.id).join(',') };
  });

  on(socket, 'remove_member', (d, me) => {
    const g = groups.get(str(d.group_id));
    const memberId = str(d.member_id);
    if (!g || !member(g, me.id)) return { status: 0, message: 'Group not found or you are not a member', data: '' };
    if (!isAdmin(g, me.id)) return { status: 0, message: 'Only the group admin can remove members', data: '' };
    if (!member(g, memberId)) return { status: 0, message: 'Not a member of this group', data: '' };
    if (memberId === me.id) return { status: 0, message: 'Use leave group to leave', data: '' };
    const notify = g.members.map((m) => m.id); // including the removed member
    g.members = g.members.filter((m) => m.id !== memberId);
    for (const uid of notify) emitTo(uid, 'member_removed', { group_id: g.id, member_id: memberId });
    return { status: 1, message: `${users.get(memberId).name} removed from ${g.name}`, data: memberId };
  });

  on(socket, 'leave_group', (d, me) => {
    const g = groups.get(str(d.group_id));
    if (!g || !member(g, me.id)) return { status: 0, message: 'Group not found or you are not a member', group_id: str(d.group_id) };
    const wasCreator = member(g, me.id).role === 'creator';
    g.members = g.members.filter((m) => m.id !== me.id);
    if (!g.members.length) {
      dropGroup(g);
    } else {
      if (wasCreator) g.members[0].role = 'creator'; // the longest-standing member takes over
      for (const m of g.members) emitTo(m.id, 'member_removed', { group_id: g.id, member_id: me.id });
    }
    return { status: 1, message: `You left ${g.name}`, group_id: g.id };
  });

  on(socket, 'delete_group', (d, me) => {
    const g = groups.get(str(d.group_id));
    if (!g || !member(g, me.id)) return { status: 0, message: 'Group not found or you are not a member', group_id: str(d.group_id) };
    if (!isAdmin(g, me.id)) return { status: 0, message: 'Only the group admin can delete the group', group_id: g.id };
    dropGroup(g);
    for (const m of g.members) emitTo(m.id, 'group_deleted', { group_id: g.id });
    return { status: 1, message: `${g.name} deleted`, group_id: g.id };
  });
});

server.listen(PORT, HOST, () => console.log(`listening on ${PORT}`));
