#!/usr/bin/env python3
"""Stand-in for the servers that cannot be had here: the app's own backend and the video-feed
library's feed server. A small working HTTP server on this machine: it answers from the data files
in data/, computing each reply from the request. Replies of the app's backend have the shape
{"status": true, "data": ...} or {"status": false, "error": {"code": n, "message": "..."}}.

Start: python3 stubs/backend/server.py [--port N]   (prints "port N" once it listens; 0 picks one)
"""
import argparse
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


class State:
    expired_feeds = set()
    purchases = set()   # (session key, volume id), recorded only by a test's own POST /shelf/purchase
    carts = {}          # session key -> {volume id: subscription id}
    reads = []          # (user id, title id, volume id)
    registered = set()  # session keys whose reader filled in the profile form


# The cart's subscription ids and the price each one is sold at (keys of a volume's price_details).
SUBSCRIPTION_PRICES = {'1': 'issue', '5': 'months_1', '2': 'months_3', '3': 'months_6', '4': 'months_12'}


def absolute(base, item, keys):
    return dict(item, **{k: base + item[k] for k in keys if item.get(k, '').startswith('/')})


def feed_page(base, source, query):
    """A page of the feed: videos of the source (all, a channel's, or a playlist's of a channel)."""
    feed_id = query.get('feed_id', '')
    if feed_id in State.expired_feeds:
        # An expired feed cannot go on from where it was; only a fresh start (offset 0) renews it.
        if query.get('offset', '0') != '0':
            return 410, {'error': 'feed id expired'}
        State.expired_feeds.discard(feed_id)
    videos = load('videos.json')['videos']
    if source == 'channel':
        videos = [v for v in videos if v['channel_id'] == query.get('channel_id')]
    elif source == 'playlist':
        videos = [v for v in videos if v['channel_id'] == query.get('channel_id')
                  and v['playlist_id'] == query.get('playlist_id')]
    elif source != 'discover':
        return 404, {'error': 'no such feed'}
    try:
        start, size = int(query.get('offset', '0')), int(query.get('page_size', '20'))
    except ValueError:
        return 400, {'error': 'offset and page_size are numbers'}
    return 200, {'offset': start, 'videos': [absolute(base, v, ('thumbnail_url', 'video_url'))
                                          for v in videos[start:start + size]]}


def ok(data):
    return 200, {'status': True, 'data': data}


def fail(code, message):
    return 200, {'status': False, 'error': {'code': code, 'message': message}}


def menu(base, lang):
    """The categories of the menu, named in the language asked for (English by default)."""
    categories = load('menu.json')['categories']
    if lang != 'en' and not any('name_' + lang in c for c in categories):
        return fail(404, 'No menu in ' + lang)
    for category in categories:
        category['name'] = category.get('name_' + lang, category['name'])
        category['icon'] = category['icon'] and base + category['icon']
    return ok(categories)


def stories_of(base, category_ids):
    """Stories of any of the categories ("0": all), newest first, with absolute image URLs."""
    stories = load('stories.json')['stories']
    if '0' not in category_ids:
        stories = [s for s in stories if set(s['categoryArray']) & set(category_ids)]
    stories.sort(key=lambda s: s['dateString'], reverse=True)
    return [absolute(base, s, ('thumbImage', 'mediumImage', 'fullImage', 'youTubeUrl')) for s in stories]


def page_of(items, page, record):
    start = (page - 1) * record
    return items[start:start + record]


def volumes_of(base, title_id):
    """The title's issues, newest first, with absolute image URLs."""
    volumes = [v for v in load('epaper.json')['volumes'] if v['title_id'] == title_id]
    volumes.sort(key=lambda v: v['date'], reverse=True)
    return [absolute(base, v, ('image_url', 'cover_url', 'large_cover_url', 'thumbnail_url', 'purchase_url')) for v in volumes]


def epaper_get(base, parts, path, session_key, client):
    """The e-paper calls: titles' issues and clips, the shelf, registration, push topic, subscription."""
    sessions = load('users.json')['sessions']
    page, record = int(path.get('page', 1)), int(path.get('record', 20))
    if parts[1:3] == ['content', 'titlevolumes']:
        return ok(page_of(volumes_of(base, path.get('title_id')), page, record))
    if parts[1:3] == ['content', 'allissues']:
        # the issues before the latest one
        return ok(page_of(volumes_of(base, path.get('title_id'))[1:], page, record))
    if parts[1:3] == ['content', 'clips']:
        clips = [absolute(base, c, ('image_url',)) for c in load('epaper.json')['clips'] if c['title_id'] == path.get('title_id')]
        return ok({'clips': page_of(clips, page, record)})
    if parts[1:3] == ['shelf', 'check']:
        if path.get('session_key') not in sessions:
            return fail(401, 'Session expired')
        return ok({'result': (path['session_key'], path.get('vol_id')) in State.purchases})
    if parts[1:3] == ['customuserprofile', 'checkregistration']:
        session = sessions.get(path.get('session_key'))
        registered = session and (session['registered'] or path['session_key'] in State.registered)
        return ok({'registered': registered}) if session else fail(401, 'Session expired')
    if parts[1:3] == ['push', 'savetitle']:
        if not volumes_of(base, path.get('title_id')):
            return fail(404, 'No title ' + path.get('title_id', ''))
        return ok({'topic_arn': 'ralvotor-titleid-' + path['title_id']})
    if parts[1:3] == ['subscription', 'lastactive']:
        session = sessions.get(session_key)
        if not session:
            return fail(401, 'Session expired')
        subscription = session['subscriptions'].get(path.get('title_id'))
        return ok(subscription) if subscription else fail(404, 'No active subscription')
    if parts[1] == 'geolocation':
        place = load('epaper.json')['geolocation'].get(client)
        return ok(place) if place else fail(404, 'Unknown location')
    return None


def backend_get(base, parts, session_key=None, client=None):
    """GET calls of the app's backend: /v1/<what>/<name>/<value>/... as the screens build them."""
    path = {parts[i]: parts[i + 1] for i in range(len(parts) - 1)}
    what = parts[1] if len(parts) > 1 else ''
    epaper = epaper_get(base, parts, path, session_key, client) if what else None
    if epaper:
        return epaper
    if what == 'menu':
        return menu(base, path.get('lang', 'en'))
    if what == 'category':
        stories = stories_of(base, [path.get('category_id', '')])
        return ok({'stories': page_of(stories, int(path.get('page', 1)), int(path.get('record', 20)))})
    if what == 'personalised':
        ids = [i for i in path.get('category_ids', '').split(',') if i]
        return ok({'stories': stories_of(base, ids)})
    if what == 'breakingnews':
        breaking = [s for s in stories_of(base, ['0']) if s.get('isBreaking')]
        return ok(breaking[0] if breaking else {})
    if what == 'remoteconfig':
        audience = path.get('website_key') in load('remoteconfig.json')['news_for_me_audience']
        return ok({'is_user_part_of_news_for_me_audience': audience})
    if what == 'weather':
        weather = load('weather.json').get(path.get('city', '').lower())
        if weather is None:
            return fail(404, 'No weather for ' + path.get('city', ''))
        return ok(dict(weather, current=absolute(base, weather['current'], ('icon',)),
                       forecast=[absolute(base, h, ('icon',)) for h in weather['forecast']]))
    if what == 'livetv':
        channels = load('livetv.json')['channels']
        code = path.get('code', 'news24')
        if code not in channels:
            return fail(404, 'No channel ' + code)
        return ok({'live_tv_url': base + channels[code], 'channel': code})
    if what == 'cricket':
        matches = load('cricket.json')['matches']
        if 'match' in path:
            found = [m for m in matches if m['match_id'] == path['match']]
            return ok(found[0]['scoreboard']) if found else fail(404, 'No match ' + path['match'])
        return ok([{k: v for k, v in m.items() if k != 'scoreboard'} for m in matches])
    return 404, {'status': False, 'error': {'code': 404, 'message': 'Not found'}}


def epaper_post(base, what, form, session_key, sessions):
    """The e-paper shop: cart, digicase renewals, checkout link, reads; in-app purchases are not verified here."""
    session = sessions.get(form.get('session_key') or session_key or '')
    if what == 'v2/digicase/inapppurchase':
        return fail(402, 'Purchase not verified')
    if not session:
        return fail(401, 'Session expired')
    if what == 'v1/cart/add':
        volume = [v for v in load('epaper.json')['volumes'] if v['volume_id'] == form.get('vol_id')]
        prices = json.loads(volume[0]['price_details'] or '{}') if volume else {}
        price = prices.get(SUBSCRIPTION_PRICES.get(form.get('subscription_id'), ''), '0.00')
        if not volume or price in ('null', '0.00', ''):
            return fail(400, 'This issue is not on sale')
        cart = State.carts.setdefault(form['session_key'], {})
        if cart.get(form['vol_id']) == form['subscription_id']:
            return fail(1202, 'Already in your cart')
        cart[form['vol_id']] = form['subscription_id']
        return ok({'result': True})
    if what == 'v2/digicase/getrenewlist':
        return ok(session['expiring_digicases'])
    if what == 'v2/user/session/generatelink':
        return ok({'link': base + '/shop/session/' + session['user_id']})
    if what == 'v1/volume/trackread':
        State.reads.append((session['user_id'], form.get('title_id'), form.get('vol_id')))
        return ok({'reads': sum(1 for r in State.reads if r[0] == session['user_id'])})
    return None


def backend_post(base, parts, form, session_key=None):
    """POST calls of the single sign-on (sign-in by email and password), the reader's profile form, user
    activities and the e-paper shop, answered from data/users.json."""
    sessions = load('users.json')['sessions']
    what = '/'.join(parts[:3])
    epaper = epaper_post(base, '/'.join(parts), form, session_key, sessions) if '/'.join(parts) in (
        'v1/cart/add', 'v2/digicase/getrenewlist', 'v2/user/session/generatelink', 'v1/volume/trackread',
        'v2/digicase/inapppurchase') else None
    if epaper:
        return epaper
    if what == 'v3/sso/login':
        found = [(key, s) for key, s in sessions.items() if s['email'] == form.get('email')]
        if not found:
            return fail(404, 'No account for this email')
        key, session = found[0]
        if session['password'] != form.get('password'):
            return fail(401, 'Wrong password')
        return ok(dict({k: session[k] for k in ('user_id', 'first_name', 'last_name', 'email')}, session_key=key))
    session = sessions.get(form.get('sessionKey') or form.get('session_key') or '')
    if what == 'v1/customuserprofile/save':
        if not session:
            return fail(401, 'Session expired')
        State.registered.add(form.get('session_key'))
        return ok({'registered': True})
    if what in ('v3/sso/invalidatesession', 'v3/sso/logout'):
        return ok({'valid': True}) if session else fail(401, 'Session expired')
    if what == 'v3/sso/getuserurl':
        if not session:
            return fail(401, 'Session expired')
        return ok({'url': 'https://accounts.news.example/%s/%s' % (form.get('url_destination', ''), session['user_id'])})
    if what == 'v3/sso/getusercredits':
        user = [s for s in sessions.values() if s['user_id'] == form.get('userId')]
        return ok({'credits': {'total_points': user[0]['points']}}) if user else fail(404, 'No such user')
    if what == 'v1/useractivities/token':
        return ok({'likes': session['likes']}) if session else fail(401, 'Session expired')
    return 404, {'status': False, 'error': {'code': 404, 'message': 'Not found'}}


def shop_page(parts, query):
    """The shop's checkout pages (HTML): the reader's cart, or a signed-in reader's checkout link. No payment is taken here."""
    if parts[1:3] == ['cart', 'session_key'] and len(parts) == 4:
        volumes = {v['volume_id']: v for v in load('epaper.json')['volumes']}
        cart = State.carts.get(parts[3], {})
        rows = ''.join('<li>%s: %s</li>' % (volumes[vol]['volume_title'], SUBSCRIPTION_PRICES[sub].replace('_', ' '))
                       for vol, sub in cart.items() if vol in volumes)
        body = '<h1>Your cart</h1>' + ('<ul>%s</ul>' % rows if rows else '<p>Your cart is empty.</p>')
    elif parts[1:2] == ['session'] and len(parts) == 3:
        body = '<h1>Checkout</h1><p>Reader %s, for %s</p>' % (parts[2], query.get('ru', 'the shop'))
    else:
        return 404, b'<h1>Not found</h1>'
    return 200, ('<html><body>%s<p>Payment is not taken here.</p></body></html>' % body).encode('utf-8')


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def reply(self, code, body, content_type='application/json'):
        data = body if isinstance(body, bytes) else json.dumps(body).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self, method):
        url = urlparse(self.path)
        query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        if method == 'POST':
            length = int(self.headers.get('Content-Length') or 0)
            raw = self.rfile.read(length).decode('utf-8') if length else ''
            query.update({k: v[-1] for k, v in parse_qs(raw).items()})
        parts = [p for p in url.path.split('/') if p]
        base = 'http://' + (self.headers.get('Host') or '127.0.0.1')
        if method == 'POST' and parts == ['feeds', 'expire']:
            State.expired_feeds.add(query.get('feed_id', ''))
            return self.reply(200, {'status': True})
        if method == 'GET' and len(parts) == 2 and parts[0] == 'feeds':
            return self.reply(*feed_page(base, parts[1], query))
        if method == 'POST' and parts == ['shelf', 'purchase']:
            State.purchases.add((query.get('session_key'), query.get('vol_id')))
            return self.reply(200, {'status': True})
        session_key = self.headers.get('session_key')
        if method == 'POST' and parts[:1] in (['v1'], ['v2'], ['v3']):
            return self.reply(*backend_post(base, parts, query, session_key))
        if method == 'GET' and parts[:1] == ['v1']:
            return self.reply(*backend_get(base, [unquote(p) for p in parts], session_key, self.client_address[0]))
        if method == 'GET' and parts[:1] == ['shop']:
            return self.reply(*shop_page(parts, query), content_type='text/html')
        if method == 'GET' and len(parts) == 2 and parts[0] == 'media':
            path = os.path.join(DATA, 'media', os.path.basename(parts[1]))
            if os.path.isfile(path):
                with open(path, 'rb') as f:
                    return self.reply(200, f.read(), 'application/octet-stream')
        self.reply(404, {'status': False, 'error': {'code': 404, 'message': 'Not found'}})

    def do_GET(self):
        self.route('GET')

    def do_POST(self):
        self.route('POST')


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=8765)
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('port %d' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
